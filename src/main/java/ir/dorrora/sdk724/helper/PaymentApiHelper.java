/*
 * Stateless bridge between the SDK's holders and the payment server's JSON. The load request is
 * built from PaymentParamsBuilder plus the audit report, and its answer fills ReaderState,
 * DocumentState and AuthSession. The payment request then adds either PayloadBuilder's card block
 * with SessionCache's number and terminal, or the wallet's mpin; its answer, or any local outcome,
 * ends in setResult. storeRequestInfo and the card block must be set before buildPaymentPayload,
 * and clearCardData called after the answer.
 */
package ir.dorrora.sdk724.helper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

import ir.dorrora.sdk724.R;
import ir.dorrora.sdk724.audit.rules.AuditReport;
import ir.dorrora.sdk724.model.Annotation;
import ir.dorrora.sdk724.model.AppSession;
import ir.dorrora.sdk724.model.AuthSession;
import ir.dorrora.sdk724.model.Card;
import ir.dorrora.sdk724.model.Credentials;
import ir.dorrora.sdk724.model.Document;
import ir.dorrora.sdk724.model.DocumentState;
import ir.dorrora.sdk724.model.PayloadBuilder;
import ir.dorrora.sdk724.model.PaymentParamsBuilder;
import ir.dorrora.sdk724.model.ReaderState;

/**
 * Builds the payment server's requests and applies its answers. The result of the payment is
 * written to AuthSession: the code (0 = success), the message and both reference numbers.
 */
public final class PaymentApiHelper {
    /**
     * Negative codes are set on the device for outcomes that got no payment answer;
     * applyPaymentResponse also falls back to CODE_PAYMENT_ERROR when the answer has no code.
     */
    public static final int CODE_CANCELLED = -1;
    public static final int CODE_SESSION_EXPIRED = -2;
    public static final int CODE_LOAD_REFUSED = -3;
    public static final int CODE_LOAD_FAILED = -4;
    public static final int CODE_PAYMENT_ERROR = -5;

    private PaymentApiHelper() {
    }

    /**
     * The load request: the host's request and the security audit's report.
     */
    public static String buildLoadPayload() {
        try {
            // JSONException is checked, so it is rethrown unchecked and callers need no try block.
            return request().put("audit", AuditReport.getInstance().buildReport()).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Applies the load response: its status, its amount as text and the payment info to
     * ReaderState, its message as the result message, and the wallet's credentials to
     * DocumentState when the wallet covers the amount.
     */
    public static void applyLoadResponse(JSONObject json) {
        // A response without "status" reads as refused; a missing "message" becomes "".
        ReaderState.getInstance().setStatus(json.optInt("status", CODE_LOAD_REFUSED));
        AuthSession.getInstance().setMessage(json.optString("message"));
        JSONObject payment = json.optJSONObject("payment");
        // Without a payment object, the previous document and wallet credentials stay as they
        // were.
        if (payment == null) return;
        Document document = new Document();
        document.setMerchantName(payment.optString("merchant_name"));
        document.setDescription(payment.optString("description"));
        document.setAmount(payment.optLong("amount"));
        document.setMpgTerminal(payment.optString("mpg_terminal"));
        document.setIpgTerminal(payment.optString("ipg_terminal"));
        document.setCardListEnabled(payment.optBoolean("card_list_enabled"));
        ArrayList<Card> cards = new ArrayList<>();
        JSONArray cardArray = payment.optJSONArray("cards");
        // optJSONArray gives null when "cards" is absent, so the loop leaves an empty list instead
        // of failing.
        for (int i = 0; cardArray != null && i < cardArray.length(); i++) {
            JSONObject card = cardArray.optJSONObject(i);
            cards.add(new Card(card.optString("id"), card.optString("pan"), card.optString("expiry"),
                    card.optBoolean("default")));
        }
        document.setCards(cards);
        ArrayList<Annotation> ranges = new ArrayList<>();
        JSONObject rangeLists = payment.optJSONObject("card_ranges");
        // Ranges come as {"mpg": [bins], "ipg": [bins]}, MPG first;
        // {"mpg":["1111"],"ipg":["2222"]} yields two Annotations in that order, which
        // CardResolver's first-match search keeps.
        for (String gateway : new String[]{Annotation.MPG, Annotation.IPG}) {
            JSONArray bins = rangeLists == null ? null : rangeLists.optJSONArray(gateway);
            for (int i = 0; bins != null && i < bins.length(); i++) {
                ranges.add(new Annotation(bins.optString(i), gateway));
            }
        }
        document.setCardRanges(ranges);
        // The amount is kept as text, so 50000 becomes "50000" and a missing amount gives "0".
        ReaderState.getInstance().setAmount(String.valueOf(document.getAmount()));
        ReaderState.getInstance().setDocument(document);
        // Reset to null on each load, so a wallet from an earlier load cannot carry over;
        // ValidityChecker.walletCoversAmount reads null as not covering.
        Credentials wallet = null;
        if (payment.optBoolean("wallet_covers_amount")) {
            wallet = new Credentials();
            wallet.setUsername(PaymentParamsBuilder.getInstance().getMsisdn());
            wallet.setPassword(PaymentParamsBuilder.getInstance().getMpin());
        }
        DocumentState.getInstance().setCredentials(wallet);
    }

    /**
     * Copies the payment's description and amount to AppSession, where the summary reads them.
     */
    public static void fillSummary() {
        // Needs a document stored by applyLoadResponse.
        Document document = ReaderState.getInstance().getDocument();
        AppSession.getInstance().setDescription(document.getDescription());
        AppSession.getInstance().setAmount(document.getAmount());
    }

    /** The server refused the load; its message stays the result message. */
    public static void setLoadRefusedStatus() {
        // Reuses the message stored by applyLoadResponse, so that must run first.
        setResult(CODE_LOAD_REFUSED, AuthSession.getInstance().getMessage(), null, null);
    }

    /** The load request failed. */
    public static void setLoadFailedStatus(String errorBody) {
        setResult(CODE_LOAD_FAILED, messageOf(errorBody), null, null);
    }

    /** The payment request failed. */
    public static void setPaymentErrorStatus(String errorBody) {
        setResult(CODE_PAYMENT_ERROR, messageOf(errorBody), null, null);
    }

    public static void setSessionExpiredStatus() {
        setResult(CODE_SESSION_EXPIRED, text(R.string.zz_sdk_status_session_expired), null, null);
    }

    public static void setCancelledStatus() {
        setResult(CODE_CANCELLED, text(R.string.zz_sdk_status_cancelled), null, null);
    }

    /**
     * Keeps the card of the payment request and the terminal it goes to.
     */
    public static void storeRequestInfo(String cardNumber, String terminal) {
        SessionCache.getInstance().store(cardNumber, terminal);
    }

    /**
     * The payment request: by card when a card block was built, else from the wallet.
     */
    public static String buildPaymentPayload() {
        try {
            JSONObject json = request();
            // Non-null only when a card block was built; clearCardData resets it after the answer,
            // so the next request falls back to the wallet unless a new block is set.
            String cardBlock = PayloadBuilder.getInstance().getPayload();
            if (cardBlock != null) {
                // The block is parsed back to an object so it nests as JSON rather than as a
                // quoted string.
                json.put("method", "card")
                        .put("pan", SessionCache.getInstance().getCardNumber())
                        .put("terminal", SessionCache.getInstance().getTerminal())
                        .put("card", new JSONObject(cardBlock));
            } else {
                json.put("method", "wallet").put("mpin", PaymentParamsBuilder.getInstance().getMpin());
            }
            return json.toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Applies the payment response: code, message and both reference numbers.
     */
    public static void applyPaymentResponse(JSONObject json) {
        // optString with a null fallback keeps absent reference numbers null instead of "".
        setResult(json.optInt("code", CODE_PAYMENT_ERROR), json.optString("message"),
                json.optString("merchant_ref_num", null), json.optString("user_ref_num", null));
    }

    /**
     * The payment is answered: the card data it was sent with are dropped.
     */
    public static void clearCardData() {
        SessionCache.getInstance().clear();
    }

    private static JSONObject request() throws JSONException {
        PaymentParamsBuilder params = PaymentParamsBuilder.getInstance();
        // org.json's put removes the key for a null value, so an unset msisdn or additional data
        // leaves its key out.
        return new JSONObject()
                .put("payment_params", params.getPaymentParams())
                .put("msisdn", params.getMsisdn())
                .put("additional_data", params.getAdditionalData());
    }

    private static void setResult(int code, String message, String merchantRefNum, String userRefNum) {
        AuthSession session = AuthSession.getInstance();
        session.setResultCode(code);
        session.setMessage(message);
        session.setMerchantRefNum(merchantRefNum);
        session.setUserRefNum(userRefNum);
    }

    /** The "message" of a JSON error body, or the body itself. */
    private static String messageOf(String errorBody) {
        // {"message":"Declined"} gives "Declined"; a body that is not JSON, or has no message, is
        // returned as it is.
        try {
            return new JSONObject(errorBody).getString("message");
        } catch (Exception e) {
            return errorBody;
        }
    }

    private static String text(int id) {
        // Needs DeviceInfo's context.
        return DeviceInfo.getInstance().getContext().getString(id);
    }
}
