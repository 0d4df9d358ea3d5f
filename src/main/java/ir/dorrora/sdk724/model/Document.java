package ir.dorrora.sdk724.model;

import java.util.ArrayList;

/**
 * Holds document data
 */
public class Document {
    /**
     * pages and annotations start null, not empty, until set, so code that iterates getPages or
     * getAnnotations has to handle null.
     */
    private ArrayList<Card> pages;
    private String url;
    private String title;
    private String creator;
    private String subject;
    private String language;
    private String author;
    private String keywords;
    /**
     * Only a flag describing the content; nothing in this class encrypts, decrypts or checks
     * anything based on it.
     */
    private boolean encrypted;
    /**
     * Starts at 0 until set; nothing here fixes a unit or checks the value.
     */
    private long timestamp;
    private String version;
    private ArrayList<Annotation> annotations;

    /**
     * default constructor
     */
    public Document() {

    }

    /**
     * Gets Document title
     *
     * @return document title
     */
    public String getTitle() {
        return title;
    }

    /**
     * Sets document timestamp
     */
    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    /**
     * Sets Document title
     *
     * @param title Document title
     */
    public void setTitle(String title) {

        this.title = title;
    }

    /**
     * Sets content pages
     *
     * @param pages an array list of document pages
     */
    public void setPages(ArrayList<Card> pages) {
        // Keeps the caller's list itself. Later changes to that list change this document's pages,
        // and getPages hands out the same list.
        this.pages = pages;
    }

    /**
     * Declares document encrypted
     *
     * @param encrypted true if document is encrypted, otherwise false
     */
    public void setEncrypted(boolean encrypted) {
        this.encrypted = encrypted;
    }

    /**
     * Gets content pages
     *
     * @return an array list of document pages
     */
    public ArrayList<Card> getPages() {
        return pages;
    }

    /**
     * Sets document annotations
     *
     * @param annotations an array list of document annotations
     */
    public void setAnnotations(ArrayList<Annotation> annotations) {
        // Stored by reference like pages, so adding to the caller's list adds annotations here
        // too.
        this.annotations = annotations;
    }

    /**
     * Sets the author name
     *
     * @param author the author creating the document content
     */
    public void setAuthor(String author) {
        this.author = author;
    }

    /**
     * Gets the author name
     *
     * @return the author creating the document content
     */
    public String getAuthor() {
        return author;
    }

    /**
     * Sets the content subject
     *
     * @param subject the content subject
     */
    public void setSubject(String subject) {
        this.subject = subject;
    }

    /**
     * Gets the content subject
     *
     * @return the content subject
     */
    public String getSubject() {
        return subject;
    }

    /**
     * Sets document keywords
     *
     * @param keywords the document keywords
     */
    public void setKeywords(String keywords) {
        this.keywords = keywords;
    }

    /**
     * Gets the document keywords
     *
     * @return the document keywords
     */
    public String getKeywords() {
        return keywords;
    }

    /**
     * Sets document creator
     *
     * @param creator the document creator
     */
    public void setCreator(String creator) {
        this.creator = creator;
    }

    /**
     * Gets the document creator
     *
     * @return the document creator
     */
    public String getCreator() {
        return creator;
    }

    /**
     * Sets the content language
     *
     * @param language the content language string
     */
    public void setLanguage(String language) {
        this.language = language;
    }

    /**
     * Gets the document annotations
     *
     * @return the document annotations
     */
    public ArrayList<Annotation> getAnnotations() {
        // Returns the stored list directly; callers that modify it modify this document.
        return annotations;
    }

    /**
     * Sets document url
     *
     * @param url the document url
     */
    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Gets the content language
     *
     * @return the content language string
     */
    public String getLanguage() {
        return language;
    }

    /**
     * Sets the version of document content
     *
     * @param version the version
     */
    public void setVersion(String version) {
        // Kept as a plain string; nothing here compares or orders versions.
        this.version = version;
    }

    /**
     * Gets document timestamp
     */
    public long getTimestamp() {
        return timestamp;
    }

    /**
     * Gets document url
     *
     * @return the document url
     */
    public String getUrl() {
        return url;
    }

    /**
     * Gets the encryption status
     *
     * @return true if document is encrypted, otherwise false
     */
    public boolean isEncrypted() {
        return encrypted;
    }

    /**
     * Gets the version of document content
     *
     * @return the version
     */
    public String getVersion() {
        return version;
    }

    /**
     * The payer's saved cards: the pages of this document.
     */
    public ArrayList<Card> getCards() {
        return getPages();
    }

    /**
     * Whether saved cards are offered as a list: held in the encrypted flag.
     */
    public boolean isCardListEnabled() {
        return isEncrypted();
    }

    /**
     * The merchant's name: the document title.
     */
    public String getMerchantName() {
        return getTitle();
    }

    /**
     * The payment description: the document subject.
     */
    public String getDescription() {
        return getSubject();
    }

    /**
     * The amount in Rials: held in the timestamp.
     */
    public long getAmount() {
        return getTimestamp();
    }

    /**
     * The merchant's IPG terminal: held in the keywords; null or empty when it has none.
     */
    public String getIpgTerminal() {
        return getKeywords();
    }

    /**
     * The merchant's MPG terminal: the document creator; null or empty when it has none.
     */
    public String getMpgTerminal() {
        return getCreator();
    }
}
