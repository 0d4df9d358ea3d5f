/*
 * Makes a touch listener that lets a view be dragged sideways, moving and fading it as it follows
 * the finger. On release it either slides the view off by its full width and collapses its height
 * before calling onDismiss, or animates it back into place. The gesture state (down position, last
 * offset, swiping flag and velocity tracker) lasts from ACTION_DOWN until it is reset on ACTION_UP
 * or ACTION_CANCEL. A velocity tracker is created only when canDismiss(token) is true at touch
 * down; without one, move, up and cancel events are ignored. A view is dismissed when it is
 * dragged past half its width or flung fast in the direction of the drag.
 */
package ir.dorrora.sdk724.ui.notice;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/** Makes the given view dismissible by swiping to the left or right. */
class SwipeDismissListener implements View.OnTouchListener {

  private final DismissCallback callback;

  /**
   * Sixteen times the system minimum fling speed, so only a fast flick counts as a fling
   * dismissal.
   */
  private final int minFlingVelocity;

  private final int touchSlop;

  private final View view;

  private final long animationDuration;

  private float downX;

  private float downY;

  private float lastDeltaX;

  private Object token;

  private boolean swiping;

  private int swipeOffset;

  private VelocityTracker velocityTracker;

  private int viewWidth = 1; // 1 and not 0 to prevent dividing by zero

  SwipeDismissListener(View view, Object token, DismissCallback callback) {
    final ViewConfiguration vc = ViewConfiguration.get(view.getContext());
    touchSlop = vc.getScaledTouchSlop();
    minFlingVelocity = vc.getScaledMinimumFlingVelocity() * 16;
    // Uses the platform's short animation time for the slide, the collapse and the return
    // animations.
    animationDuration = view.getContext().getResources().getInteger(android.R.integer.config_shortAnimTime);
    this.view = view;
    this.token = token;
    this.callback = callback;
  }

  @RequiresApi(api = Build.VERSION_CODES.HONEYCOMB)
  private void collapseAndDismiss() {
    final ViewGroup.LayoutParams lp = view.getLayoutParams();
    final int originalHeight = view.getHeight();
    final ValueAnimator animator = ValueAnimator
      .ofInt(originalHeight, 1)
      .setDuration(animationDuration);
    animator.addListener(new AnimatorListenerAdapter() {
      @Override
      public void onAnimationEnd(Animator animation) {
        callback.onDismiss(view, token);
        // Reset view state
        view.setAlpha(1f);
        view.setTranslationX(0);
        lp.height = originalHeight;
        view.setLayoutParams(lp);
      }
    });
    animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
      @Override
      public void onAnimationUpdate(ValueAnimator animator) {
        lp.height = (Integer) animator.getAnimatedValue();
        view.setLayoutParams(lp);
      }
    });
    animator.start();
  }

  @RequiresApi(api = Build.VERSION_CODES.HONEYCOMB_MR1)
  @Override
  public boolean onTouch(View v, MotionEvent event) {
    // offset because the view is translated during swipe
    event.offsetLocation(lastDeltaX, 0);
    // The width is read on the first touch after the view has been measured. It is retried while
    // the width is still below 2.
    if (viewWidth < 2) viewWidth = view.getWidth();

    switch (event.getActionMasked()) {
      case MotionEvent.ACTION_DOWN: {
        downX = event.getRawX();
        downY = event.getRawY();
        // Without a tracker the rest of the gesture is ignored. Returning false leaves the down
        // event to the view's own handling, such as clicks.
        if (callback.canDismiss(token)) {
          velocityTracker = VelocityTracker.obtain();
          velocityTracker.addMovement(event);
        }
        callback.onSwipeStateChanged(v, true);
        return false;
      }

      case MotionEvent.ACTION_UP: {
        if (velocityTracker == null) break;

        final float offsetX = event.getRawX() - downX;
        velocityTracker.addMovement(event);
        // 1000 means the velocity is computed in pixels per second.
        velocityTracker.computeCurrentVelocity(1000);
        final float velocityX = velocityTracker.getXVelocity();
        final float absVelocityX = Math.abs(velocityX);
        final float absVelocityY = Math.abs(velocityTracker.getYVelocity());
        boolean dismiss = false;
        boolean dismissRight = false;
        // viewWidth / 2 is integer division. With a width of 400, a drag of 250 to the right
        // exceeds 200 and dismisses to the right.
        if (Math.abs(offsetX) > viewWidth / 2 && swiping) {
          dismiss = true;
          dismissRight = offsetX > 0;
        } else if (minFlingVelocity <= absVelocityX && absVelocityY < absVelocityX && swiping) {
          // dismiss only if flinging in the same direction as dragging
          dismiss = (velocityX < 0) == (offsetX < 0);
          // In this fling branch the direction comes from the sign of the velocity, not from the
          // drag offset.
          dismissRight = velocityTracker.getXVelocity() > 0;
        }

        // Slides the view off by its full width while fading it out, then collapses it; the
        // dismiss path does not call onSwipeStateChanged(false).
        if (dismiss) {
          // dismiss
          view.animate()
            .translationX(dismissRight ? viewWidth : -viewWidth)
            .alpha(0)
            .setDuration(animationDuration)
            .setListener(
              new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                  collapseAndDismiss();
                }
              });
        } else if (swiping) {
          // cancel
          view.animate()
            .translationX(0)
            .alpha(1)
            .setDuration(animationDuration)
            .setListener(null);
          // Tells the callback that the swipe ended without a dismissal.
          callback.onSwipeStateChanged(v, false);
        }

        // Resets all gesture state so the next ACTION_DOWN starts clean.
        velocityTracker.recycle();
        velocityTracker = null;
        lastDeltaX = 0;
        downX = 0;
        downY = 0;
        swiping = false;
        break;
      }

      case MotionEvent.ACTION_MOVE: {
        if (velocityTracker == null) break;

        velocityTracker.addMovement(event);
        final float offsetX = event.getRawX() - downX;
        final float offsetY = event.getRawY() - downY;
        // Example: with a slop of 16, a move of dx 30 and dy 10 starts a swipe because 10 < 15.
        // Once swiping is set, it stays true until up or cancel.
        if (Math.abs(offsetX) > touchSlop && Math.abs(offsetY) < Math.abs(offsetX) / 2) {
          swiping = true;
          // Subtracting the slop from the translation keeps the view from jumping by the slop
          // distance when the swipe starts.
          swipeOffset = offsetX > 0 ? touchSlop : -touchSlop;
          // Stops parent views from taking over the gesture, for example to scroll.
          view.getParent().requestDisallowInterceptTouchEvent(true);

          // Cancel the view's own touch handling
          final MotionEvent cancelEvent = MotionEvent.obtain(event);
          // The copied event is turned into a cancel so the view drops its pressed state and any
          // pending click.
          cancelEvent.setAction(
            MotionEvent.ACTION_CANCEL
              | (event.getActionIndex()
              << MotionEvent.ACTION_POINTER_INDEX_SHIFT));
          view.onTouchEvent(cancelEvent);
          cancelEvent.recycle();

        }

        if (swiping) {
          // Saved for the offsetLocation call at the start of the next event, because the view has
          // been translated.
          lastDeltaX = offsetX;
          view.setTranslationX(offsetX - swipeOffset);
          // Example: with a width of 400, dx 100 gives alpha 0.5, and dx 200 or more gives 0.
          view.setAlpha(Math.max(0f, Math.min(1f, 1f - 2f * Math.abs(offsetX) / viewWidth)));
          // Move events are consumed while swiping, so the view's own handling does not see them.
          return true;
        }
        break;
      }

      case MotionEvent.ACTION_CANCEL: {
        if (velocityTracker == null) break;

        // A cancelled gesture always animates the view back to full alpha and no translation, even
        // when it was not swiping.
        view.animate()
          .translationX(0)
          .alpha(1)
          .setDuration(animationDuration)
          .setListener(null);
        velocityTracker.recycle();
        velocityTracker = null;
        lastDeltaX = 0;
        downX = 0;
        downY = 0;
        swiping = false;
        break;
      }

      default: {
        // Any other action, such as a second finger going down, calls performClick on v.
        v.performClick();
      }
    }
    // Returned for every event except a move during a swipe, so the view keeps its normal touch
    // handling.
    return false;
  }

  interface DismissCallback {
    /**
     * Called to determine whether the given token can be dismissed.
     */
    boolean canDismiss(Object token);

    /**
     * Called when the user has indicated they she would like to dismiss the given view.
     *
     * @param view  The originating {@link View} to be dismissed.
     * @param token The optional token passed to this object's constructor.
     */
    void onDismiss(View view, Object token);

    /**
     * Called when the user swipes the view.
     *
     * @param view      The originating {@link View} to be dismissed.
     * @param inSwiping True means the user is holding the view but not dismissed yet.
     */
    void onSwipeStateChanged(View view, boolean inSwiping);
  }
}
