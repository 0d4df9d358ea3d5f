/*
 * Uses the Sdk724 facade the way a caller does: configure instance() with an activity, a Request
 * and a listener, then call start(), which opens SdkMainScreenActivity. The result Bundle later
 * goes to onResult and on to the listener, which appends each outcome to results. tearDown
 * detaches the MainScreenPresenter and cleans up the Sdk724 instance, since both are singletons
 * that would otherwise carry state into the next test.
 */
package ir.dorrora.sdk724;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import ir.dorrora.sdk724.facade.Sdk724;
import ir.dorrora.sdk724.ui.mainscreen.MainScreenPresenter;
import ir.dorrora.sdk724.ui.mainscreen.SdkMainScreenActivity;

/**
 * The Sdk724 facade used directly by a caller.
 */
@RunWith(RobolectricTestRunner.class)
public class Sdk724Test {
    private final List<String> results = new ArrayList<>();
    private final Sdk724.OnResultListener listener = new Sdk724.OnResultListener() {
        @Override
        public void onAuditFailed(String auditReport) {
            results.add("audit " + auditReport);
        }

        @Override
        public void onPaymentFailed(Sdk724.Response result) {
            results.add("failed " + result);
        }

        @Override
        public void onPaymentSucceed(Sdk724.Response result) {
            results.add("succeed " + result);
        }
    };

    @After
    public void tearDown() {
        MainScreenPresenter.getInstance().detach();
        Sdk724.instance().cleanUp();
    }

    /**
     * A Bundle shaped like the screen's result. result_code decides success, and the other three
     * strings are copied into Response, as the expected toString below shows.
     */
    private static Bundle result(int code) {
        Bundle bundle = new Bundle();
        bundle.putInt("result_code", code);
        bundle.putString("result_message", "m");
        bundle.putString("merchant_ref_num", "724001-9");
        bundle.putString("user_ref_num", "000009123456");
        return bundle;
    }

    @Test
    public void startOpensThePaymentScreenAndTheResultIsDeliveredOnce() throws Exception {
        SdkFlow.genuineDevice();
        AppCompatActivity caller = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        Sdk724 sdk = Sdk724.instance().activity(caller)
                .request(new Sdk724.Request().msisdn(SdkFlow.PAYER).mPin(SdkFlow.MPIN).paymentParams(SdkFlow.COINS).nightMode(true))
                .listener(listener)
                .start();
        Intent screen = shadowOf(caller).getNextStartedActivity();
        assertEquals(SdkMainScreenActivity.class.getName(), screen.getComponent().getClassName());
        assertTrue(screen.getBooleanExtra("night_mode", false));
        assertTrue((screen.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        // Only the first result reaches the listener; the second, with code 51, is dropped. The
        // instance that delivered it is no longer what instance() returns.
        sdk.onResult(result(0));
        sdk.onResult(result(51));
        assertEquals("[succeed Response{isSuccessful=true, code='0', message='m', merchantRefNum='724001-9', userRefNum='000009123456'}]",
                results.toString());
        assertNotSame(sdk, Sdk724.instance());
    }

    @Test
    public void aListenerThatPaysAgainFromItsFailureCallbackGetsTheNewResult() throws Exception {
        SdkFlow.genuineDevice();
        final AppCompatActivity caller = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        final Sdk724.Request coins = new Sdk724.Request().msisdn(SdkFlow.PAYER).mPin(SdkFlow.MPIN).paymentParams(SdkFlow.COINS);
        // The failure callback starts a new payment with listener while the first result is still
        // being delivered. The test expects that second payment's success to reach listener,
        // rather than being lost or going to the first listener.
        Sdk724.instance().activity(caller)
                .request(new Sdk724.Request().msisdn(SdkFlow.PAYER).mPin(SdkFlow.MPIN).paymentParams("724001|no_such_product"))
                .listener(new Sdk724.OnResultListener() {
                    @Override
                    public void onAuditFailed(String auditReport) {
                    }

                    @Override
                    public void onPaymentFailed(Sdk724.Response result) {
                        results.add("failed " + result.getCode());
                        Sdk724.instance().activity(caller).request(coins).listener(listener).start();
                    }

                    @Override
                    public void onPaymentSucceed(Sdk724.Response result) {
                    }
                }).start();
        SdkFlow flow = new SdkFlow();
        // Each start() leaves a new intent on the caller. Tapping Done on this screen's receipt
        // ends the first payment and fires onPaymentFailed, which queues the intent read three
        // lines below.
        flow.screen = Robolectric.buildActivity(SdkMainScreenActivity.class, shadowOf(caller).getNextStartedActivity()).setup();
        flow.waitForScreen("receipt");
        flow.click(R.id.zz_sdk_receipt_btn_done);
        flow.screen = Robolectric.buildActivity(SdkMainScreenActivity.class, shadowOf(caller).getNextStartedActivity()).setup();
        flow.waitForScreen("payment_method");
        flow.click(R.id.zz_sdk_method_btn_wallet);
        flow.waitForScreen("receipt");
        flow.click(R.id.zz_sdk_receipt_btn_done);
        assertEquals(2, results.size());
        // The unknown product ends with code -3, and the second payment, made by wallet, succeeds
        // with code 0.
        assertEquals("failed -3", results.get(0));
        assertTrue(results.get(1), results.get(1).startsWith("succeed Response{isSuccessful=true, code='0'"));
    }

    @Test
    public void aNonZeroCodeFailsAndAMissingCodeCountsAsSuccess() {
        // Without an activity or start(), onResult alone still delivers to the listener. A Bundle
        // without result_code is read as code 0 and so succeeds.
        Sdk724.instance().listener(listener).onResult(result(55));
        Sdk724.instance().listener(listener).onResult(new Bundle());
        assertEquals(2, results.size());
        assertTrue(results.get(0), results.get(0).startsWith("failed Response{isSuccessful=false, code='55'"));
        assertTrue(results.get(1), results.get(1).startsWith("succeed Response{isSuccessful=true, code='0'"));
    }
}
