/*
 * Stateless helper that shows a short, centered, swipe-dismissible message over an activity
 * through FloatingNotice, without vibration.
 */
package ir.dorrora.sdk724.helper;

import android.app.Activity;
import android.view.Gravity;

import io.github.farhad.typeface.ParsiTypeface;

import ir.dorrora.sdk724.ui.notice.FloatingNotice;

public final class MessageDialog {
    private MessageDialog() {
    }

    /**
     * Shows message as a floating notice on top of activity for duration milliseconds; it can be
     * swiped away before.
     */
    public static void showMessage(Activity activity, String message, long duration) {
        FloatingNotice notice = FloatingNotice.make(activity)
                .setText(message)
                .setDuration(duration)
                .setGravity(Gravity.CENTER)
                .setDismissible(true)
                .setVibrationEnabled(false);
        // The Parsi regular typeface is applied only when it has been loaded; otherwise the notice
        // keeps its default font.
        if (ParsiTypeface.getInstance().getRegular() != null) {
            notice.setTextTypeface(ParsiTypeface.getInstance().getRegular());
        }
        notice.show();
    }
}
