/*
 * Stateless helper that reveals a view with the platform's slide-in-from-left animation.
 */
package ir.dorrora.sdk724.helper;

import android.app.Activity;
import android.view.View;
import android.view.animation.AnimationUtils;

public final class LayoutAnimator {
    private LayoutAnimator() {
    }

    /**
     * Shows layout, sliding it in from the side.
     */
    public static void showSlideInLayout(Activity activity, View layout) {
        // Made visible first, or the animation would run on a hidden view.
        layout.setVisibility(View.VISIBLE);
        layout.startAnimation(AnimationUtils.loadAnimation(activity, android.R.anim.slide_in_left));
    }
}
