/*
 * Drives the SDK end to end for the tests. genuineDevice makes the Robolectric device look real
 * and starts PaymentServer; pay() runs IrPay.pay from a host activity, builds each activity it
 * starts from the intent it leaves, and records IrPayCallback calls in results. The instance
 * methods act on screen, so pay() or a direct assignment to screen must come before activity(),
 * click, waitForScreen or screenTexts. waitFor alternates looper idling with real sleeps, so that
 * work on other threads, such as the HTTP server's, gets real time to finish.
 */
package ir.dorrora.sdk724;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBuild;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import ir.dorrora.sdk724.ui.mainscreen.SdkMainScreenActivity;
import ir.dorrora.sdk724.ui.notice.NoticeView;
import standin.paymentserver.PaymentServer;
import studio.galrilor.pay.IrPay;
import studio.galrilor.pay.IrPayCallback;

/**
 * Test helper: runs IrPay.pay the way a host app does, against the payment server stand-in, and
 * records what IrPayCallback receives.
 */
public final class SdkFlow {
    public static final String PAYER = "09120000001";
    public static final String MPIN = "1234";
    public static final String COINS = "724001|coins_500";

    /**
     * One line per callback, with fields joined by '|', as in
     * 'failed|code|additionalData|message|userRefNum|merchantRefNum'.
     */
    public final List<String> results = new ArrayList<>();
    public ActivityController<IrPay> irPay;
    public ActivityController<SdkMainScreenActivity> screen;

    private final IrPayCallback callback = new IrPayCallback() {
        @Override
        public void onAuditFailed(String errorMessage) {
            results.add("audit|" + errorMessage);
        }

        @Override
        public void onPaymentFailed(int code, String additionalData, String message, String userRefNum, String merchantRefNum) {
            results.add("failed|" + code + "|" + additionalData + "|" + message + "|" + userRefNum + "|" + merchantRefNum);
        }

        @Override
        public void onPaymentSucceed(int code, String additionalData, String message, String userRefNum, String merchantRefNum) {
            results.add("succeed|" + code + "|" + additionalData + "|" + message + "|" + userRefNum + "|" + merchantRefNum);
        }
    };

    /**
     * Presents a genuine phone: a release Build installed from Google Play with its icon, today's
     * clock (the app's data folder is under /data/data through java.io.tmpdir, see pom.xml); and
     * starts the payment server stand-in.
     */
    public static void genuineDevice() throws Exception {
        // Returns at once when this process already runs the server, so every test's setUp may
        // call it.
        PaymentServer.start();
        ShadowBuild.setFingerprint("samsung/a52qnsxx/a52q:14/UP1A.231005.007/A525FXXU6FXE1:user/release-keys");
        ShadowBuild.setDevice("a52q");
        ShadowBuild.setModel("SM-A525F");
        ShadowBuild.setBrand("samsung");
        ShadowBuild.setProduct("a52qnsxx");
        ShadowBuild.setManufacturer("samsung");
        ShadowBuild.setHardware("qcom");
        ShadowBuild.setTags("release-keys");
        Application app = RuntimeEnvironment.getApplication();
        // AuditTest expects this installer name to pass the GPS install rule and another name to
        // fail it.
        app.getPackageManager().setInstallerPackageName(app.getPackageName(), "com.android.vending");
        // Robolectric's package manager knows no icon of its own: the manifest's, as on a device.
        shadowOf(app.getPackageManager()).setApplicationIcon(app.getPackageName(), app.getDrawable(app.getApplicationInfo().icon));
        // Copies the host's real time into Robolectric's clock, so date-dependent code sees the
        // current date.
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
    }

    /** Starts the host's IrPay.pay and, when the audit passes, the SDK's screen. */
    public static SdkFlow pay(String msisdn, String mpin, String params, boolean nightMode) throws Exception {
        SdkFlow flow = new SdkFlow();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // Robolectric does not run started activities itself. Each one is built by hand from
        // getNextStartedActivity: first IrPay, then the SDK screen, but only if IrPay started
        // something.
        IrPay.pay(host, msisdn, mpin, "order-7", params, nightMode, flow.callback);
        flow.irPay = Robolectric.buildActivity(IrPay.class, shadowOf(host).getNextStartedActivity()).setup();
        Intent next = shadowOf(flow.irPay.get()).getNextStartedActivity();
        if (next != null) flow.screen = Robolectric.buildActivity(SdkMainScreenActivity.class, next).setup();
        return flow;
    }

    public SdkMainScreenActivity activity() {
        return screen.get();
    }

    /** Runs the main looper, and waits for the server, until condition holds (10 s at most). */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        // Each round advances the simulated clock by 10 ms, running any main-looper tasks that
        // fall due, then sleeps 10 ms of real time. The 1000 rounds bound the wait, and the
        // AssertionError then fails the test.
        for (int i = 0; i < 1000; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            if (condition.call()) return;
            Thread.sleep(10);
        }
        throw new AssertionError("timed out");
    }

    /** Runs step with the payment server stand-in stopped, then starts it again. */
    public static void whileServerDown(Callable<?> step) throws Exception {
        PaymentServer.stop();
        try {
            step.call();
        } finally {
            PaymentServer.start();
        }
    }

    public void waitForScreen(final String screenName) throws Exception {
        waitFor(() -> screenName.equals(activity().getCurrentScreen()));
    }

    /** Every text shown under view, in order, one a line. */
    public static String texts(View view) {
        StringBuilder all = new StringBuilder();
        // A hidden or gone view contributes nothing, and neither do its children, because this
        // check comes before the recursion.
        if (view.getVisibility() != View.VISIBLE) return "";
        // TextView subclasses such as buttons and edit fields count too; each text ends with a
        // newline.
        if (view instanceof TextView) all.append(((TextView) view).getText()).append('\n');
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) all.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return all.toString();
    }

    public String screenTexts() {
        return texts(activity().getWindow().getDecorView());
    }

    /** The text of the newest floating notice on activity, or null when none shows. */
    public static String notice(Activity activity) {
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        String text = null;
        for (int i = 0; i < decor.getChildCount(); i++) {
            // Later children overwrite text, so the last NoticeView in the decor view wins; trim
            // drops the newline that texts() adds.
            if (decor.getChildAt(i) instanceof NoticeView) text = texts(decor.getChildAt(i)).trim();
        }
        return text;
    }

    public void click(int id) {
        activity().findViewById(id).performClick();
    }

    /** Ends the screen's life as Android would after finish(). */
    public void close() {
        // screen is null when pay() never built it, as when IrPay started nothing.
        if (screen != null) screen.pause().stop().destroy();
    }
}
