/*
 * Mutable bean for one bank entry; bin starts as "" and stays non-null unless setBin is given
 * null, and getLogoUrl returns the same value as getLogo.
 */
package ir.dorrora.sdk724.model;

/**
 * A bank of the bank logo list: the card prefix (bin) it issues, its name and its logo url.
 */
public class CardInfo {
    private String bin = "";
    private String name;
    private String logo;

    public String getBin() {
        return bin;
    }

    public void setBin(String bin) {
        this.bin = bin;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getLogoUrl() {
        return logo;
    }
}
