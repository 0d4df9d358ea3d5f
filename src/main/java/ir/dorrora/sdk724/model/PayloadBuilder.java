/*
 * Singleton set with a card block by the card flows and read by buildPaymentPayload;
 * SessionCache.clear sets it back to null, which switches the next request to the wallet.
 */
package ir.dorrora.sdk724.model;

/**
 * Holds the card block of the payment request (ReportBuilder's output); null for a wallet payment.
 */
public final class PayloadBuilder {
    private static PayloadBuilder instance;
    private String payload;

    private PayloadBuilder() {
    }

    public static PayloadBuilder getInstance() {
        if (instance == null) {
            instance = new PayloadBuilder();
        }
        return instance;
    }

    public void setPayload(String payload) {
        this.payload = payload;
    }

    public String getPayload() {
        return payload;
    }
}
