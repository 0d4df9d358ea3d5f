/*
 * Drives floating notices on a real Robolectric activity. MessageDialog.showMessage adds a
 * NoticeView to the window's decor view, and the tests advance the main looper's clock to see it
 * go, either when its duration ends or after a sideways swipe. SdkFlow.notice reads back the
 * newest notice's text.
 */
package ir.dorrora.sdk724;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import ir.dorrora.sdk724.helper.MessageDialog;
import ir.dorrora.sdk724.ui.notice.NoticeView;

@RunWith(RobolectricTestRunner.class)
public class NoticeTest {

    /**
     * Runs the main-looper tasks that fall due within millis of simulated time, which is how the
     * notice's timers fire without real waiting.
     */
    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void aMessageHidesAfterItsDuration() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        MessageDialog.showMessage(activity, "Card saved", 2000L);
        idle(1000);
        assertEquals("Card saved", SdkFlow.notice(activity));
        // After 2500 ms in total, the 2000 ms duration has passed, so the notice must be gone.
        idle(1500);
        assertNull(SdkFlow.notice(activity));
    }

    @Test
    public void aMessageCanBeSwipedAway() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        MessageDialog.showMessage(activity, "Swipe me", 60000L);
        idle(100);
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        View notice = decor.getChildAt(decor.getChildCount() - 1);
        assertEquals(NoticeView.class, notice.getClass());
        long down = SystemClock.uptimeMillis();
        // Falls back to 400 px when the view has no laid-out width, so the drag below still covers
        // most of a notice's width.
        float width = Math.max(notice.getWidth(), 400);
        notice.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 10, 10, 0));
        notice.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_MOVE, 10 + width / 2, 12, 0));
        notice.dispatchTouchEvent(MotionEvent.obtain(down, down + 100, MotionEvent.ACTION_MOVE, 10 + width * 0.8f, 12, 0));
        notice.dispatchTouchEvent(MotionEvent.obtain(down, down + 120, MotionEvent.ACTION_UP, 10 + width * 0.8f, 12, 0));
        // The 60 s duration is still far off, so only the swipe can have removed the notice.
        idle(2000);
        assertNull(SdkFlow.notice(activity));
    }
}
