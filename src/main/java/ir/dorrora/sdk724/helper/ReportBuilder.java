/*
 * Stateless JSON builders whose output string is kept in PayloadBuilder and parsed back by
 * PaymentApiHelper.buildPaymentPayload.
 */
package ir.dorrora.sdk724.helper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds the card block of the payment request: the card (a saved card's id or the typed number)
 * and pin2, plus cvv2 and the "YYMM" expiry for the IPG form.
 */
public final class ReportBuilder {
    private ReportBuilder() {
    }

    public static String buildCardBlock(String id, String pin2) {
        return block(id, pin2).toString();
    }

    public static String buildIpgCardBlock(String id, String pin2, String cvv2, String expiry) {
        try {
            // For example, ("7", "1234", "123", "0312") gives
            // {"card":"7","pin2":"1234","cvv2":"123","expiry":"0312"}; org.json drops a key whose
            // value is null.
            return block(id, pin2).put("cvv2", cvv2).put("expiry", expiry).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static JSONObject block(String id, String pin2) {
        try {
            return new JSONObject().put("card", id).put("pin2", pin2);
        } catch (JSONException e) {
            // JSONException is checked, so it is rethrown unchecked.
            throw new IllegalStateException(e);
        }
    }
}
