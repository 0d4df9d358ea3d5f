/*
 * Runs a payment through the Sdk724 library inside a short-lived activity and reports the result
 * to a caller-supplied callback. The static pay method writes its arguments and callback into
 * static fields and then starts this activity. onCreate reads those fields and builds the SDK
 * request. It registers a listener whose three outcomes each forward to the callback and then
 * finish the activity.
 */
package studio.galrilor.pay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import ir.dorrora.sdk724.facade.Sdk724;

public class IrPay extends AppCompatActivity {
    /**
     * These fields are written by pay and read once in onCreate. One set is shared process-wide,
     * so a later pay call overwrites an earlier one's values.
     */
    public static Boolean nightMode;
    public static IrPayCallback callback;
    public static String msisdn, mpin, additionalData, paymentParams;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // These are copied into final locals so the anonymous listener can capture them. The
        // listener then keeps the values seen at creation, even if pay changes the statics
        // afterwards.
        final IrPayCallback callback = IrPay.callback;
        final String additionalData = IrPay.additionalData;
        String msisdn = IrPay.msisdn;
        String mpin = IrPay.mpin;
        String paymentParams = IrPay.paymentParams;
        boolean nightMode = IrPay.nightMode;

        Log.i("PAY", "Trying to connect to sdk " + "msisdn=" + msisdn + " param=" + paymentParams + " data=" + additionalData);
        try {
            Sdk724.instance().activity(this)
                    .request(new Sdk724.Request()
                            .msisdn(msisdn)
                            .mPin(mpin)
                            .additionalData(additionalData)
                            .paymentParams(paymentParams)
                            .nightMode(nightMode))
                    .listener(new Sdk724.OnResultListener() {
                        @Override
                        public void onAuditFailed(String message) {
                            Log.i("PAY", message);
                            callback.onAuditFailed(message);
                            finish();
                        }

                        @Override
                        public void onPaymentFailed(Sdk724.Response response) {
                            Log.i("PAY", response.getMessage());
                            // additionalData is the value given to pay. It is echoed back so the
                            // caller can tie this result to its request.
                            callback.onPaymentFailed(response.getCode(),
                                    additionalData,
                                    response.getMessage(),
                                    response.getUserRefNum(),
                                    response.getMerchantRefNum());
                            finish();
                        }

                        @Override
                        public void onPaymentSucceed(Sdk724.Response response) {
                            Log.i("PAY", response.getMessage());
                            callback.onPaymentSucceed(response.getCode(),
                                    additionalData,
                                    response.getMessage(),
                                    response.getUserRefNum(),
                                    response.getMerchantRefNum());
                            finish();
                        }
                    }).start();
        } catch (Exception exception) {
            // An exception while building or starting the request is reported as an audit failure
            // with its message. The activity then finishes instead of staying open.
            Log.d("irpay", "onCreate: " + exception.getLocalizedMessage());
            callback.onAuditFailed(exception.getLocalizedMessage());
            finish();
        }
    }

    public static void pay(Activity activity, String msisdn, String mpin, String data, String param, boolean mode
            , IrPayCallback callback) {

        Log.i("PAY", "Trying to invoke activity");
        // The intent carries no extras. Arguments reach onCreate only through the statics below,
        // so they must be set before startActivity.
        Intent i = new Intent(activity, IrPay.class);
        IrPay.msisdn = msisdn;
        IrPay.mpin = mpin;
        additionalData = data;
        paymentParams = param;
        nightMode = mode;
        IrPay.callback = callback;
        activity.startActivity(i);
    }
}
