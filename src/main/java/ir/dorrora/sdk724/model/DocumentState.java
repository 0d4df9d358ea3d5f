package ir.dorrora.sdk724.model;

/**
 * Holds document state data
 */
public class DocumentState {


    /**
     * Numbers start at 0 and references at null until set. Nothing here checks ranges, so a
     * negative page count or size is stored as given.
     */
    private int pageCount;
    private String title;
    private String author;
    private int width;
    private int height;
    private String path;
    private static DocumentState instance;
    private Credentials credentials;

    /**
     * default private constructor.
     */
    private DocumentState() {
    }

    /**
     * Gets static singleton instance of DocumentState
     *
     * @return DocumentState instance
     */
    public static DocumentState getInstance() {
        // Builds the object on the first call. After reset(), the next call returns a new object
        // with empty state.
        if (instance == null) {
            instance = new DocumentState();
        }
        return instance;
    }

    /**
     * Sets page count
     *
     * @param pageCount the number of pages in the document
     */
    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
    }

    /**
     * Sets credentials
     *
     * @param credentials username / password combination
     */
    public void setCredentials(Credentials credentials) {
        // Keeps the caller's object itself, so later changes made through that Credentials object
        // show up here.
        this.credentials = credentials;
    }

    /**
     * Sets document title
     *
     * @param title the title of the document
     */
    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Gets page count
     *
     * @return number of pages in the document
     */
    public int getPageCount() {
        return pageCount;
    }

    /**
     * Sets document width
     *
     * @param width the width of the document
     */
    public void setWidth(int width) {
        this.width = width;
    }

    /**
     * Sets document author
     *
     * @param author the author of the document
     */
    public void setAuthor(String author) {
        this.author = author;
    }

    /**
     * Gets document title
     *
     * @return title
     */
    public String getTitle() {
        return title;
    }

    /**
     * Sets document height
     *
     * @param height the height of the document
     */
    public void setHeight(int height) {
        this.height = height;
    }

    /**
     * Sets path to the document
     *
     * @param path the path to the document
     */
    public void setPath(String path) {
        this.path = path;
    }

    /**
     * Gets the document path
     *
     * @return the path to the document
     */
    public String getPath() {
        return path;
    }

    /**
     * Gets credentials
     *
     * @return the credentials
     */
    public Credentials getCredentials() {
        return credentials;
    }

    /**
     * Resets the singleton instance
     */
    public void reset() {
        // Only drops the static reference; an object already handed out keeps its title, path and
        // credentials.
        instance = null;
    }
}
