package ir.dorrora.sdk724.model;

/**
 * Holds the state of the load response: its status, its amount as text and the payment info
 */
public class ReaderState {

    /**
     * Numbers start at 0 and strings and the document start at null. A status or brightness of
     * 0 cannot be told apart from one that was never set.
     */
    private int status;
    private String theme;
    private String language;
    private int brightness;
    private int scrollPosition;
    private String bookmark;
    private String amount;
    private Document document;
    private static ReaderState instance;

    /**
     * default private constructor
     */
    private ReaderState() {

    }

    /**
     * Gets static singleton instance of ReaderState
     *
     * @return ReaderState instance
     */
    public static ReaderState getInstance() {
        // Builds the object on the first call; every caller shares it until reset() drops it.
        if (instance == null) {
            instance = new ReaderState();
        }
        return instance;
    }

    /**
     * Sets the status of the load response
     *
     * @param status the status, 0 to go on
     */
    public void setStatus(int status) {
        // Stores any int; nothing here limits status, brightness or scroll position to a range.
        this.status = status;
    }

    /**
     * Sets the payment info
     *
     * @param document the payment info
     */
    public void setDocument(Document document) {
        // Keeps the given Document object itself, so edits made to it elsewhere are visible
        // through getDocument.
        this.document = document;
    }

    /**
     * Sets theme
     *
     * @param theme the new theme
     */
    public void setTheme(String theme) {
        this.theme = theme;
    }

    /**
     * Gets the status of the load response
     *
     * @return the status, 0 to go on
     */
    public int getStatus() {
        return status;
    }

    /**
     * Sets reader brightness
     *
     * @param brightness the new brightness measure
     */
    public void setBrightness(int brightness) {
        this.brightness = brightness;
    }

    /**
     * Sets reader language
     *
     * @param language the language
     */
    public void setLanguage(String language) {
        this.language = language;
    }

    /**
     * Gets reader theme
     *
     * @return the reader theme
     */
    public String getTheme() {
        return theme;
    }

    /**
     * Sets reader scroll position
     *
     * @param scrollPosition the new scroll position
     */
    public void setScrollPosition(int scrollPosition) {
        this.scrollPosition = scrollPosition;
    }

    /**
     * Sets a bookmark for reader position
     *
     * @param bookmark the bookmark
     */
    public void setBookmark(String bookmark) {
        this.bookmark = bookmark;
    }

    /**
     * Gets reader brightness
     *
     * @return the reader brightness measure
     */
    public int getBrightness() {
        return brightness;
    }

    /**
     * Sets the amount of the payment
     *
     * @param amount the amount as decimal text
     */
    public void setAmount(String amount) {
        // Kept as free text; nothing here parses or orders these values.
        this.amount = amount;
    }

    /**
     * Gets the bookmark saved for reader position
     *
     * @return the bookmark
     */
    public String getBookmark() {
        return bookmark;
    }

    /**
     * Gets the payment info
     *
     * @return the payment info
     */
    public Document getDocument() {
        return document;
    }

    /**
     * Gets the amount of the payment
     *
     * @return the amount as decimal text
     */
    public String getAmount() {
        return amount;
    }

    /**
     * Resets the instance
     */
    public void reset() {
        // Only drops the static reference. Code holding the old object keeps its document and
        // bookmark, while the next getInstance starts empty.
        instance = null;
    }
}
