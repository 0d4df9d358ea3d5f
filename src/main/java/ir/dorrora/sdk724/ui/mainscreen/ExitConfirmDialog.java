/*
 * Shows a two-button exit confirmation dialog and reports the user's choice to a listener passed
 * to newInstance. The layout is inflated in onCreateView, and the buttons are looked up and wired
 * in onResume, once the view exists. Each button dismisses the dialog first and then calls
 * onConfirm or onCancel if a listener is set. onDestroyView drops the listener, the activity and
 * all view references.
 */
package ir.dorrora.sdk724.ui.mainscreen;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import io.github.farhad.widget.ParsiAutoFitTextView;

import ir.dorrora.sdk724.R;

public class ExitConfirmDialog extends DialogFragment {
	private ExitConfirmListener listener;
	private Activity activity;
	private View rootView;
	private ParsiAutoFitTextView titleView;
	private ParsiAutoFitTextView okButton;
	private ParsiAutoFitTextView cancelButton;

	/**
	 * The listener is kept only in this instance's field, not in the fragment arguments.
	 */
	public static ExitConfirmDialog newInstance(ExitConfirmListener listener) {
		ExitConfirmDialog dialog = new ExitConfirmDialog();
		dialog.listener = listener;
		return dialog;
	}

	/**
	 * Runs on every resume, so the view lookups and click handlers are set again each time; the
	 * title view is looked up but not otherwise used here.
	 */
	private void bindButtons() {
		titleView = rootView.findViewById(R.id.zz_sdk_exit_confirm_tv_title);
		okButton = rootView.findViewById(R.id.zz_sdk_exit_confirm_btn_ok);
		cancelButton = rootView.findViewById(R.id.zz_sdk_exit_confirm_btn_cancel);
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				ExitConfirmDialog.this.dismiss();
				if (ExitConfirmDialog.this.listener != null) {
					ExitConfirmDialog.this.listener.onCancel();
				}
			}
		});
		okButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				ExitConfirmDialog.this.dismiss();
				if (ExitConfirmDialog.this.listener != null) {
					ExitConfirmDialog.this.listener.onConfirm();
				}
			}
		});
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		this.activity = (Activity) context;
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.zz_sdk_dlg_confirm_exit, container, false);
		return rootView;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		activity = null;
		listener = null;
		rootView = null;
		titleView = null;
		cancelButton = null;
		okButton = null;
	}

	@Override
	public void onResume() {
		super.onResume();
		bindButtons();
	}

	/**
	 * The OK button calls onConfirm and the cancel button calls onCancel, each after the dialog is
	 * dismissed.
	 */
	public interface ExitConfirmListener {
		void onConfirm();

		void onCancel();
	}
}
