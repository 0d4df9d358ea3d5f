/*
 * Shows a NoticeView laid over an activity window's decor view, with chained setters that pass
 * their settings on to that view. The activity is kept in one static WeakReference shared by every
 * FloatingNotice, so the latest make() call decides which activity show(), dismissCurrent() and
 * getDecorView() work on. make() first fades out and removes any NoticeView already attached to
 * that activity, then creates a new view. show() posts the add to the UI thread, and dismissFrom()
 * removes attached notices after their fade ends.
 */
package ir.dorrora.sdk724.ui.notice;

import android.app.Activity;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewCompat;
import android.util.Log;
import android.view.ViewGroup;

import java.lang.ref.WeakReference;

public final class FloatingNotice {
  /**
   * Static and shared by all notices: each make() replaces it, and releaseActivity() clears it.
   */
  private static WeakReference<Activity> activityRef;

  private NoticeView view;

  private FloatingNotice() {
  }

  /**
   * Makes a notice for the given activity, dismissing any notice already shown there.
   */
  public static FloatingNotice make(@NonNull Activity activity) {
    // The @NonNull annotation does not stop a null at run time, so the check throws explicitly.
    if (activity == null) throw new IllegalArgumentException("Activity cannot be null!");
    FloatingNotice notice = new FloatingNotice();
    // Notices already attached to this activity start fading out before the new view is made; the
    // new one is not attached yet, so it is not among them.
    FloatingNotice.dismissFrom(activity);
    notice.setActivity(activity);
    notice.setView(new NoticeView(activity));
    return notice;
  }

  @NonNull
  private static Runnable removeViewRunnable(final NoticeView view) {
    return new Runnable() {
      @Override
      public void run() {
        try {
          ((ViewGroup) view.getParent()).removeView(view);
        } catch (Exception e) {
          Log.e(getClass().getSimpleName(), Log.getStackTraceString(e));
        }
      }
    };
  }

  /**
   * Dismiss current showing notice.
   */
  public static void dismissCurrent() {
    if (activityRef != null && activityRef.get() != null)
      dismissFrom(activityRef.get());
  }

  /**
   * Dismiss current notice from activity window's decorView.
   */
  public static void dismissFrom(@NonNull Activity activity) {
    if (activity != null) {
      try {
        final ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
        // The children are removed only when their fade animation ends, so the child count does
        // not change while this loop runs.
        for (int i = 0; i < decorView.getChildCount(); i++) {
          final NoticeView view = decorView.getChildAt(i) instanceof NoticeView ? (NoticeView) decorView.getChildAt(i) : null;
          // A view without a window token is not attached, so it is skipped.
          if (view != null && view.getWindowToken() != null) {
            view.prepareDismiss();
            ViewCompat.animate(view).alpha(0).withEndAction(removeViewRunnable(view));
          }
        }
      } catch (Exception e) {
        Log.e(FloatingNotice.class.getClass().getSimpleName(), Log.getStackTraceString(e));
      }
    }
  }

  private void setView(NoticeView view) {
    this.view = view;
  }

  private void setActivity(@NonNull Activity activity) {
    // Writes the static field, so this changes the activity used by every FloatingNotice object.
    activityRef = new WeakReference<>(activity);
  }

  /**
   * Cleans up activity reference from memory
   */
  public static void releaseActivity() {
    // After this call, show() and dismissCurrent() do nothing until the next make().
    if (activityRef != null) {
      activityRef.clear();
      activityRef = null;
    }
  }

  /**
   * view is set in make(), so these setters reach the NoticeView whenever the object comes from
   * make().
   */
  public FloatingNotice setGravity(int gravity) {
    if (getView() != null) getView().setContentGravity(gravity);
    return this;
  }

  public FloatingNotice setDuration(@NonNull long duration) {
    if (getView() != null) getView().setDuration(duration);
    return this;
  }

  public FloatingNotice setTitleTypeface(@NonNull Typeface typeface) {
    if (getView() != null) getView().setTitleTypeface(typeface);
    return this;
  }

  public FloatingNotice setText(String text) {
    if (getView() != null) getView().setText(text);
    return this;
  }

  public FloatingNotice setDismissible(boolean dismissible) {
    if (getView() != null) getView().setDismissible(dismissible);
    return this;
  }

  /**
   * The add is posted to the UI thread and skipped if the view already has a parent, so repeated
   * calls attach it once. The view is returned before it is attached, and never attached once the
   * activity is gone.
   */
  public NoticeView show() {
    if (getActivityRef() != null && getActivityRef().get() != null)
      getActivityRef().get().runOnUiThread(new Runnable() {
        @Override
        public void run() {
          ViewGroup decorView = getDecorView();
          // Prevents a second addView of the same view, which would throw because the view already
          // has a parent.
          if (decorView != null && getView().getParent() == null)
            decorView.addView(getView());
        }
      });
    return getView();
  }

  public FloatingNotice setTextTypeface(@NonNull Typeface typeface) {
    if (getView() != null) getView().setTextTypeface(typeface);
    return this;
  }

  public FloatingNotice setVibrationEnabled(boolean enabled) {
    if (getView() != null) getView().setVibrationEnabled(enabled);

    return this;
  }

  public FloatingNotice hide() {
    if (getView() != null) getView().hide();
    return this;
  }

  NoticeView getView() {
    return view;
  }

  /*
   * Use it with caution!
   * */
  @Nullable
  WeakReference<Activity> getActivityRef() {
    return activityRef;
  }

  @Nullable
  ViewGroup getDecorView() {
    // Returns null when no activity has been set or its reference has been cleared.
    return getActivityRef() != null && getActivityRef().get() != null ? (ViewGroup) getActivityRef().get().getWindow().getDecorView() : null;
  }
}
