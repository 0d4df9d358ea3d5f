/*
 * Immutable saved card built from the load response's cards array; getNumber and getPan both
 * return the same pan field.
 */
package ir.dorrora.sdk724.model;

/**
 * A saved card of the payer. The pan is kept without dashes; the expiry is Shamsi "YYMM".
 */
public class Card {
    private final String id;
    private final String pan;
    private final String expiry;
    private final boolean isDefault;

    public Card(String id, String pan, String expiry, boolean isDefault) {
        this.id = id;
        this.pan = pan;
        this.expiry = expiry;
        this.isDefault = isDefault;
    }

    public String getId() {
        return id;
    }

    public String getNumber() {
        return pan;
    }

    public String getPan() {
        return pan;
    }

    public String getExpiry() {
        return expiry;
    }

    /**
     * True for the card the load response marked with "default".
     */
    public boolean isDefault() {
        return isDefault;
    }
}
