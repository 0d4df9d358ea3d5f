/*
 * Immutable pair of a bin prefix and a gateway name; the gateway is compared with equals against
 * MPG or IPG, the same strings used as keys in the load response's card_ranges.
 */
package ir.dorrora.sdk724.model;

/**
 * A card range of the loaded payment: cards whose number starts with bin are taken by gateway,
 * MPG or IPG.
 */
public class Annotation {
    public static final String MPG = "mpg";
    public static final String IPG = "ipg";

    private final String bin;
    private final String gateway;

    public Annotation(String bin, String gateway) {
        this.bin = bin;
        this.gateway = gateway;
    }

    public String getBin() {
        return bin;
    }

    public String getGateway() {
        return gateway;
    }
}
