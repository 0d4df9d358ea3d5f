package ir.dorrora.sdk724.model;

import java.util.ArrayList;

/**
 * Holds the payment info of the load response
 */
public class Document {
    /**
     * cards and cardRanges start null, not empty, until set, so code that iterates getCards or
     * getCardRanges has to handle null.
     */
    private ArrayList<Card> cards;
    private String url;
    private String merchantName;
    private String mpgTerminal;
    private String description;
    private String language;
    private String author;
    private String ipgTerminal;
    /**
     * Whether saved cards are offered as a list.
     */
    private boolean cardListEnabled;
    /**
     * The amount in Rials; starts at 0 until set.
     */
    private long amount;
    private String version;
    private ArrayList<Annotation> cardRanges;

    /**
     * default constructor
     */
    public Document() {

    }

    /**
     * Gets the merchant's name
     *
     * @return the merchant's name
     */
    public String getMerchantName() {
        return merchantName;
    }

    /**
     * Sets the amount
     */
    public void setAmount(long amount) {
        this.amount = amount;
    }

    /**
     * Sets the merchant's name
     *
     * @param merchantName the merchant's name
     */
    public void setMerchantName(String merchantName) {

        this.merchantName = merchantName;
    }

    /**
     * Sets the payer's saved cards
     *
     * @param cards an array list of saved cards
     */
    public void setCards(ArrayList<Card> cards) {
        // Keeps the caller's list itself. Later changes to that list change this document's cards,
        // and getCards hands out the same list.
        this.cards = cards;
    }

    /**
     * Sets whether saved cards are offered as a list
     *
     * @param cardListEnabled true if saved cards are offered as a list, otherwise false
     */
    public void setCardListEnabled(boolean cardListEnabled) {
        this.cardListEnabled = cardListEnabled;
    }

    /**
     * Gets the payer's saved cards
     *
     * @return an array list of saved cards
     */
    public ArrayList<Card> getCards() {
        return cards;
    }

    /**
     * Sets the card ranges of the MPG and IPG gateways
     *
     * @param cardRanges an array list of card ranges
     */
    public void setCardRanges(ArrayList<Annotation> cardRanges) {
        // Stored by reference like cards, so adding to the caller's list adds ranges here too.
        this.cardRanges = cardRanges;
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
     * Sets the payment description
     *
     * @param description the payment description
     */
    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Gets the payment description
     *
     * @return the payment description
     */
    public String getDescription() {
        return description;
    }

    /**
     * Sets the merchant's IPG terminal
     *
     * @param ipgTerminal the IPG terminal, empty when the merchant has none
     */
    public void setIpgTerminal(String ipgTerminal) {
        this.ipgTerminal = ipgTerminal;
    }

    /**
     * Gets the merchant's IPG terminal
     *
     * @return the IPG terminal; null or empty when the merchant has none
     */
    public String getIpgTerminal() {
        return ipgTerminal;
    }

    /**
     * Sets the merchant's MPG terminal
     *
     * @param mpgTerminal the MPG terminal, empty when the merchant has none
     */
    public void setMpgTerminal(String mpgTerminal) {
        this.mpgTerminal = mpgTerminal;
    }

    /**
     * Gets the merchant's MPG terminal
     *
     * @return the MPG terminal; null or empty when the merchant has none
     */
    public String getMpgTerminal() {
        return mpgTerminal;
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
     * Gets the card ranges of the MPG and IPG gateways
     *
     * @return the card ranges
     */
    public ArrayList<Annotation> getCardRanges() {
        // Returns the stored list directly; callers that modify it modify this document.
        return cardRanges;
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
     * Gets the amount in Rials
     */
    public long getAmount() {
        return amount;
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
     * Gets whether saved cards are offered as a list
     *
     * @return true if saved cards are offered as a list, otherwise false
     */
    public boolean isCardListEnabled() {
        return cardListEnabled;
    }

    /**
     * Gets the version of document content
     *
     * @return the version
     */
    public String getVersion() {
        return version;
    }
}
