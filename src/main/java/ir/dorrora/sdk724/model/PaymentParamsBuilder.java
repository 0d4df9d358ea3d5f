/*
 * Singleton filled through chained setters, each returning the same instance, and read by
 * PaymentApiHelper for every request. Values stay until overwritten, and nightMode is false until
 * set.
 */
package ir.dorrora.sdk724.model;

/**
 * Process-wide holder of the host's request. paymentParams is "merchantId|productId", e.g.
 * "724001|coins_500"; the merchant id is what comes before the "|".
 */
public final class PaymentParamsBuilder {
    private static PaymentParamsBuilder instance;
    /**
     * Sent with wallet payments and copied into the wallet credentials on load.
     */
    private String mpin;
    private String msisdn;
    private String additionalData;
    private String paymentParams;
    private boolean nightMode;

    private PaymentParamsBuilder() {
    }

    public static PaymentParamsBuilder getInstance() {
        if (instance == null) {
            instance = new PaymentParamsBuilder();
        }
        return instance;
    }

    public PaymentParamsBuilder setMpin(String mpin) {
        this.mpin = mpin;
        return this;
    }

    public PaymentParamsBuilder setMsisdn(String msisdn) {
        this.msisdn = msisdn;
        return this;
    }

    public PaymentParamsBuilder setAdditionalData(String additionalData) {
        this.additionalData = additionalData;
        return this;
    }

    public PaymentParamsBuilder setPaymentParams(String paymentParams) {
        this.paymentParams = paymentParams;
        return this;
    }

    public PaymentParamsBuilder setNightMode(boolean nightMode) {
        this.nightMode = nightMode;
        return this;
    }

    public boolean isNightMode() {
        return nightMode;
    }

    public String getMpin() {
        return mpin;
    }

    public String getMsisdn() {
        return msisdn;
    }

    public String getAdditionalData() {
        return additionalData;
    }

    public String getPaymentParams() {
        return paymentParams;
    }

    /**
     * @return the merchant id of paymentParams, or "" when there are none
     */
    public String getMerchantId() {
        // split takes a regex, so "|" is escaped. "724001|coins_500" gives "724001", a string with
        // no "|" is returned whole after trim, and "|coins_500" gives "".
        return paymentParams == null ? "" : paymentParams.split("\\|")[0].trim();
    }
}
