package ir.dorrora.sdk724.ui.base;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.view.View;

/**
 * Keeps the host activity and inflated root view. The view is cleared in onDestroyView and the
 * activity in onDetach, so a view recreated from the back stack, without a new attach, still has
 * its activity.
 */
public class BaseFragment extends Fragment implements ViewContracts.BaseView {
    protected Activity activity;
    protected View view;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException if the host context is not an Activity.
        this.activity = (Activity)context;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        view = null;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        activity = null;
    }
}
