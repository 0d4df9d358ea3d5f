/*
 * Receives the outcome of an IrPay payment: an audit failure message, or failed or successful
 * payment details.
 */
package studio.galrilor.pay;

public interface IrPayCallback {
    void onAuditFailed(String errorMessage);

    void onPaymentFailed(int code, String additionalData, String message,
                         String userRefNum, String merchantRefNum);

    void onPaymentSucceed(int code, String additionalData, String message, String userRefNum, String merchantRefNum);
}
