/*
 * Runs whole payments as a host app would, through SdkFlow. Tests cover the wallet path, the
 * result codes for each failure (-1 cancelled, -2 expired, -3 refused load, -4 unreachable at
 * load, -5 failed payment request), the timers and the notice. Robolectric's main looper is
 * advanced by hand with idle, idleFor or runOneTask to control when answers and timers land. The
 * flow opened by each test is closed in tearDown.
 */
package ir.dorrora.sdk724;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DialogFragment;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

import java.time.Duration;

import ir.dorrora.sdk724.ui.mainscreen.ExitConfirmDialog;
import ir.dorrora.sdk724.ui.merchantdetails.MerchantDetailsDialog;

/**
 * The SDK as a host runs it: IrPay.pay against the payment server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class FlowTest {
    private SdkFlow flow;

    @Before
    public void setUp() throws Exception {
        // This runs before every test; auditFailureReachesTheCallback changes the fingerprint
        // after it.
        SdkFlow.genuineDevice();
    }

    @After
    public void tearDown() {
        if (flow != null) flow.close();
    }

    private void payToReceipt() throws Exception {
        // The shared path is load, wallet payment, then receipt, for the tests that start from the
        // receipt.
        flow = SdkFlow.pay(SdkFlow.PAYER, SdkFlow.MPIN, SdkFlow.COINS, false);
        flow.waitForScreen("payment_method");
        flow.click(R.id.zz_sdk_method_btn_wallet);
        flow.waitForScreen("receipt");
    }

    @Test
    public void walletPaymentShowsSummaryAndReceiptAndReachesTheCallbackOnce() throws Exception {
        flow = SdkFlow.pay(SdkFlow.PAYER, SdkFlow.MPIN, SdkFlow.COINS, false);
        flow.waitForScreen("payment_method");
        String summary = flow.screenTexts();
        // The summary lists the merchant, the product and the formatted amount, one per line.
        assertTrue(summary, summary.contains("Galrilor Studio\n500 gold coins\n250,000 ریال"));
        flow.click(R.id.zz_sdk_method_btn_wallet);
        flow.waitForScreen("receipt");
        assertTrue(flow.screenTexts().contains("Payment succeeded\nCode: 0"));
        flow.click(R.id.zz_sdk_receipt_btn_done);
        // The second done click must not add a result: the callback fires exactly once.
        flow.click(R.id.zz_sdk_receipt_btn_done);
        assertEquals(1, flow.results.size());
        assertTrue(flow.results.get(0), flow.results.get(0).matches("succeed\\|0\\|order-7\\|Payment succeeded\\|\\d{12}\\|724001-\\d+"));
        // Finishing closes both the SDK's screen and the IrPay activity.
        assertTrue(flow.activity().isFinishing());
        assertTrue(flow.irPay.get().isFinishing());
    }

    @Test
    public void auditFailureReachesTheCallback() throws Exception {
        // With this fingerprint the audit fails before any screen appears. The only result is the
        // audit line, and IrPay finishes.
        ShadowBuild.setFingerprint("generic/sdk_gphone_x86/generic_x86:14/UE1A:userdebug/dev-keys");
        flow = SdkFlow.pay(SdkFlow.PAYER, SdkFlow.MPIN, SdkFlow.COINS, false);
        assertNull(flow.screen);
        assertEquals("[audit|Emulated environment is detected. Consider using a legitimate Android device]",
                flow.results.toString());
        assertTrue(flow.irPay.get().isFinishing());
    }

    @Test
    public void refusedLoadEndsOnTheReceiptWithItsCode() throws Exception {
        // An unknown product is refused at load time with code -3, and both reference fields are
        // null.
        flow = SdkFlow.pay(SdkFlow.PAYER, SdkFlow.MPIN, "724001|no_such_product", false);
        flow.waitForScreen("receipt");
        flow.click(R.id.zz_sdk_receipt_btn_done);
        assertEquals("[failed|-3|order-7|Unknown merchant or product|null|null]", flow.results.toString());
    }

    @Test
    public void unreachableServerEndsOnTheReceiptWithItsCode() throws Exception {
        // The server is down only during loading, so the failure comes from the load (-4).
        SdkFlow.whileServerDown(() -> {
            flow = SdkFlow.pay(SdkFlow.PAYER, SdkFlow.MPIN, SdkFlow.COINS, false);
            flow.waitForScreen("receipt");
            return null;
        });
        flow.click(R.id.zz_sdk_receipt_btn_done);
        assertTrue(flow.results.toString(), flow.results.get(0).startsWith("failed|-4|order-7|"));
    }

    @Test
    public void failedPaymentRequestEndsOnTheReceiptWithItsCode() throws Exception {
        flow = SdkFlow.pay(SdkFlow.PAYER, SdkFlow.MPIN, SdkFlow.COINS, false);
        flow.waitForScreen("payment_method");
        // Here the server goes down only after loading, so the payment request itself fails (-5).
        SdkFlow.whileServerDown(() -> {
            flow.click(R.id.zz_sdk_method_btn_wallet);
            flow.waitForScreen("receipt");
            return null;
        });
        flow.click(R.id.zz_sdk_receipt_btn_done);
        assertTrue(flow.results.toString(), flow.results.get(0).startsWith("failed|-5|order-7|"));
    }

    @Test
    public void withoutNetworkTheNetworkMessageShowsForItsTime() throws Exception {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the network notice shows at start.
        shadowOf(manager).setActiveNetworkInfo(null);
        flow = SdkFlow.pay(SdkFlow.PAYER, SdkFlow.MPIN, SdkFlow.COINS, false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(flow.activity().getString(R.string.zz_sdk_error_network), SdkFlow.notice(flow.activity()));
        // Advancing the clock six seconds lets the notice's timer and fade run, so no notice is
        // left.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertNull(SdkFlow.notice(flow.activity()));
    }

    @Test
    public void detailsDialogShowsTheMerchantAndOnlyItsTerminals() throws Exception {
        // This merchant has only an MPG terminal, so the details must show no IPG entry.
        flow = SdkFlow.pay(SdkFlow.PAYER, SdkFlow.MPIN, "724002|novel_12", false);
        flow.waitForScreen("payment_method");
        flow.click(R.id.zz_sdk_merchant_summary_btn_see_details);
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment dialog = (DialogFragment) flow.activity().getFragmentManager()
                .findFragmentByTag(MerchantDetailsDialog.class.getCanonicalName());
        String texts = SdkFlow.texts(dialog.getView());
        assertTrue(texts, texts.contains("ir.dorrora.sdk724\n3.1.0\nTabriz Books\nNovel, chapter 12\n45,000 ریال\nMPG terminal\nMPG-88002\n3.1.0"));
        assertFalse(texts, texts.contains("IPG"));
    }

    @Test
    public void exitIsConfirmedBeforeCancelling() throws Exception {
        flow = SdkFlow.pay(SdkFlow.PAYER, SdkFlow.MPIN, SdkFlow.COINS, false);
        flow.waitForScreen("payment_method");
        // Back opens the exit confirmation. Cancel keeps the payment-method screen and delivers no
        // result.
        flow.activity().onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        ExitConfirmDialog dialog = (ExitConfirmDialog) flow.activity().getFragmentManager()
                .findFragmentByTag(ExitConfirmDialog.class.getCanonicalName());
        dialog.getView().findViewById(R.id.zz_sdk_exit_confirm_btn_cancel).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(flow.results.isEmpty());
        assertEquals("payment_method", flow.activity().getCurrentScreen());
        // The toolbar back button opens the same confirmation, and OK cancels with code -1.
        flow.click(R.id.zz_sdk_toolbar_img_back);
        shadowOf(Looper.getMainLooper()).idle();
        dialog = (ExitConfirmDialog) flow.activity().getFragmentManager()
                .findFragmentByTag(ExitConfirmDialog.class.getCanonicalName());
        dialog.getView().findViewById(R.id.zz_sdk_exit_confirm_btn_ok).performClick();
        assertEquals("[failed|-1|order-7|The payment was cancelled.|null|null]", flow.results.toString());
    }

    @Test
    public void backWhileThePaymentIsAwaitedShowsThePendingMessage() throws Exception {
        flow = SdkFlow.pay(SdkFlow.PAYER, SdkFlow.MPIN, SdkFlow.COINS, false);
        flow.waitForScreen("payment_method");
        flow.click(R.id.zz_sdk_method_btn_wallet);
        // Running a single task starts the payment request without letting its answer arrive. Back
        // therefore lands while the response is awaited.
        shadowOf(Looper.getMainLooper()).runOneTask();
        flow.activity().onBackPressed();
        assertEquals(flow.activity().getString(R.string.zz_sdk_exit_confirm_payment_response_loading),
                SdkFlow.notice(flow.activity()));
        flow.waitForScreen("receipt");
        // Back during the wait delivers no result, and the payment still ends on the receipt.
        assertTrue(flow.results.isEmpty());
    }

    @Test
    public void answersArrivingAfterTheScreenClosedAreDropped() throws Exception {
        flow = SdkFlow.pay(SdkFlow.PAYER, SdkFlow.MPIN, SdkFlow.COINS, false);
        // The first flow is closed during loading and the second during payment. Their late
        // answers must not disturb the third flow, which still reaches the receipt.
        flow.close();
        flow = SdkFlow.pay(SdkFlow.PAYER, SdkFlow.MPIN, SdkFlow.COINS, false);
        flow.waitForScreen("payment_method");
        flow.click(R.id.zz_sdk_method_btn_wallet);
        flow.close();
        flow = SdkFlow.pay(SdkFlow.PAYER, SdkFlow.MPIN, SdkFlow.COINS, false);
        flow.waitForScreen("payment_method");
        flow.click(R.id.zz_sdk_method_btn_wallet);
        flow.waitForScreen("receipt");
    }

    @Test
    public void backOnTheReceiptFinishesWithTheResult() throws Exception {
        payToReceipt();
        // Back on the receipt finishes straight away with the success result.
        flow.activity().onBackPressed();
        assertEquals(1, flow.results.size());
        assertTrue(flow.results.get(0).startsWith("succeed|0|"));
    }

    @Test
    public void receiptFinishesAfterOneMinute() throws Exception {
        payToReceipt();
        // No result arrives at 59 seconds; after 2 more seconds, at 61 seconds, the receipt
        // finishes on its own.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(59));
        assertTrue(flow.results.isEmpty());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(1, flow.results.size());
    }

    @Test
    public void sessionTimerCountsDownAndExpiresThePayment() throws Exception {
        flow = SdkFlow.pay(SdkFlow.PAYER, SdkFlow.MPIN, SdkFlow.COINS, false);
        flow.waitForScreen("payment_method");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(125));
        View timer = flow.activity().findViewById(R.id.zz_sdk_tv_timer);
        // After 125 seconds the timer reads 07:5x, which fits a session of about ten minutes (7:55
        // + 2:05 = 10:00). Eight more minutes pass its end, and the payment expires with code -2.
        assertTrue(SdkFlow.texts(timer), SdkFlow.texts(timer).matches("07:5\\d\n"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(8));
        assertEquals("[failed|-2|order-7|The payment session has expired.|null|null]", flow.results.toString());
    }

    @Test
    public void nightModeFromTheRequestDarkensTheScreen() throws Exception {
        // The last argument asks for night mode, which must show up in the activity's uiMode.
        flow = SdkFlow.pay(SdkFlow.PAYER, SdkFlow.MPIN, SdkFlow.COINS, true);
        int night = flow.activity().getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        assertEquals(Configuration.UI_MODE_NIGHT_YES, night);
    }

    @Test
    public void merchantAndAmountAreKeptAcrossPayments() throws Exception {
        SharedPreferences stored = RuntimeEnvironment.getApplication().getSharedPreferences("zz_sdk_account", 0);
        // Stale values are stored first. Loading must overwrite the amount with 250000, and a
        // second payment must replace both the merchant id and the amount.
        stored.edit().putString("merchant_id", "724001").putLong("amount", 999L).apply();
        flow = SdkFlow.pay(SdkFlow.PAYER, SdkFlow.MPIN, SdkFlow.COINS, false);
        flow.waitForScreen("payment_method");
        assertEquals(250000L, stored.getLong("amount", 0));
        flow.close();
        flow = SdkFlow.pay(SdkFlow.PAYER, SdkFlow.MPIN, "724002|novel_12", false);
        flow.waitForScreen("payment_method");
        assertEquals("724002", stored.getString("merchant_id", null));
        assertEquals(45000L, stored.getLong("amount", 0));
        assertNotNull(flow.activity());
    }
}
