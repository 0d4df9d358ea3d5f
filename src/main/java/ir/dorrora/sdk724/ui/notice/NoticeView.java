/*
 * A notice bar pinned to the top of its parent shows one line of text for a set time and then
 * fades out and removes itself. The timer starts when the view is attached to a window and can be
 * stopped with prepareDismiss. When the bar is dismissible, a swipe removes it at once, with no
 * fade. Every path out ends in removeSelf, which only acts while the view still has a parent.
 */
package ir.dorrora.sdk724.ui.notice;

import android.app.Activity;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.HapticFeedbackConstants;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import ir.dorrora.sdk724.R;

/**
 * The view of a FloatingNotice: a bar at the top of the window's decor view showing one text. It
 * removes itself when its duration has passed, and, when dismissible, when swiped away.
 */
public class NoticeView extends FrameLayout {
    private final TextView textView;
    /**
     * The time is in milliseconds and is read only in onAttachedToWindow. A change made after the
     * bar is attached does not reschedule the pending hide.
     */
    private long duration = 3000L;
    private boolean dismissible;
    private boolean vibrationEnabled;
    /**
     * The runnable is kept in one field so that removeCallbacks in prepareDismiss can cancel
     * exactly the instance that was posted.
     */
    private final Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            hide();
        }
    };

    public NoticeView(Activity activity) {
        super(activity);
        setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));
        setBackgroundColor(ContextCompat.getColor(activity, R.color.zz_sdk_notice));
        // A clickable view consumes touches, so taps on the bar do not reach the views beneath it.
        setClickable(true);
        // 16dp is converted to pixels for the current density; at density 2.0 this gives 32px of
        // padding on each side.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16,
                getResources().getDisplayMetrics());
        textView = new TextView(activity);
        textView.setTextColor(ContextCompat.getColor(activity, R.color.zz_sdk_on_bar));
        textView.setPadding(padding, padding, padding, padding);
        addView(textView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void setContentGravity(int gravity) {
        textView.setGravity(gravity);
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    /** The notice has no separate title: its text takes the title's typeface too. */
    public void setTitleTypeface(Typeface typeface) {
        textView.setTypeface(typeface);
    }

    public void setTextTypeface(Typeface typeface) {
        textView.setTypeface(typeface);
    }

    public void setText(String text) {
        textView.setText(text);
    }

    public void setDismissible(boolean dismissible) {
        this.dismissible = dismissible;
        // Passing false clears the touch listener, so the swipe gesture stops working.
        setOnTouchListener(!dismissible ? null : new SwipeDismissListener(this, null,
                new SwipeDismissListener.DismissCallback() {
                    @Override
                    public boolean canDismiss(Object token) {
                        // The field is read at gesture time, so the current value decides whether
                        // a swipe may dismiss.
                        return NoticeView.this.dismissible;
                    }

                    @Override
                    public void onDismiss(View view, Object token) {
                        // A swipe removes the bar straight away and does not cancel hideRunnable.
                        // When that runnable runs later, removeSelf finds no parent and does
                        // nothing.
                        removeSelf();
                    }

                    @Override
                    public void onSwipeStateChanged(View view, boolean inSwiping) {
                        // The notice keeps its timer while it is held.
                    }
                }));
    }

    public void setVibrationEnabled(boolean enabled) {
        vibrationEnabled = enabled;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Feedback is given once per attach, when vibration is enabled.
        if (vibrationEnabled) performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
        // The countdown starts from when the bar is shown, not from when it is built. With the
        // default 3000 ms, the fade begins three seconds after attach.
        postDelayed(hideRunnable, duration);
    }

    /** Stops the timer; FloatingNotice then fades the view out and removes it. */
    public void prepareDismiss() {
        removeCallbacks(hideRunnable);
    }

    /** Fades the notice out and removes it from the window. */
    public void hide() {
        // The pending timer is cancelled first, so a manual hide is not followed by a second hide.
        prepareDismiss();
        // The bar is removed only after the alpha animation ends, so it fades out rather than
        // vanishing.
        animate().alpha(0f).withEndAction(new Runnable() {
            @Override
            public void run() {
                removeSelf();
            }
        });
    }

    private void removeSelf() {
        // Without a ViewGroup parent there is nothing to remove, so this call does nothing.
        if (getParent() instanceof ViewGroup) ((ViewGroup) getParent()).removeView(this);
    }
}
