package ir.dorrora.sdk724.ui.base;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.view.View;

/**
 * Keeps the host activity and inflated root view; both are cleared in onDestroyView so neither is
 * held past the view's life.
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
        activity = null;
        view = null;
    }
}
