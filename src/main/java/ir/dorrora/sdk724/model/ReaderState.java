package ir.dorrora.sdk724.model;

/**
 * Holds reader state data
 */
public class ReaderState {

    /**
     * Numbers start at 0 and strings and the document start at null. A font size or brightness of
     * 0 cannot be told apart from one that was never set.
     */
    private int fontSize;
    private String theme;
    private String language;
    private int brightness;
    private int scrollPosition;
    private String bookmark;
    private String lastOpened;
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
     * Sets reader font size
     *
     * @param fontSize the new font size
     */
    public void setFontSize(int fontSize) {
        // Stores any int; nothing here limits font size, brightness or scroll position to a range.
        this.fontSize = fontSize;
    }

    /**
     * Sets the document in reader
     *
     * @param document the document model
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
     * Gets font size
     *
     * @return the font size
     */
    public int getFontSize() {
        return fontSize;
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
     * Sets the time the document was last opened
     *
     * @param lastOpened the last opened time
     */
    public void setLastOpened(String lastOpened) {
        // Kept as free text; nothing here parses or orders these values.
        this.lastOpened = lastOpened;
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
     * Gets the document
     *
     * @return the document model
     */
    public Document getDocument() {
        return document;
    }

    /**
     * Gets the time the document was last opened
     *
     * @return the last opened time
     */
    public String getLastOpened() {
        return lastOpened;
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
