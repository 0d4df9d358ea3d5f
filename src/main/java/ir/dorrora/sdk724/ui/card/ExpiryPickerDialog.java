/*
 * Shows two number wheels, one for the expiry year and one for the month, in an AlertDialog, and
 * passes the chosen pair to the listener only when OK is pressed. create fills the fields, and
 * onCreateDialog reads them to set each wheel's range and starting value. The listener gets the
 * values the wheels hold at the moment OK is clicked.
 */
package ir.dorrora.sdk724.ui.card;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import ir.dorrora.sdk724.R;
import ir.dorrora.sdk724.helper.PersianDateUtils;

/**
 * Picks a card's Shamsi expiry year (this year to ten years on) and month, and hands them to the
 * listener on OK.
 */
public class ExpiryPickerDialog extends DialogFragment {
    /**
     * These are the starting values for the wheels; create sets them before the dialog is built.
     */
    private int year, month;
    private OnExpiryPickedListener listener;

    /**
     * The listener is held only in a field, not in the arguments bundle.
     */
    public static ExpiryPickerDialog create(int year, int month, OnExpiryPickedListener listener) {
        ExpiryPickerDialog dialog = new ExpiryPickerDialog();
        dialog.year = year;
        dialog.month = month;
        dialog.listener = listener;
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        int thisYear = PersianDateUtils.now().getShYear();
        final NumberPicker yearPicker = new NumberPicker(getActivity());
        // The year range is widened so the given year always fits. For example, with this year
        // 1403 and a given year of 1401, the range is 1401..1413. With a given year of 1420, the
        // range is 1403..1420.
        yearPicker.setMinValue(Math.min(year, thisYear));
        yearPicker.setMaxValue(Math.max(year, thisYear + 10));
        yearPicker.setValue(year);
        final NumberPicker monthPicker = new NumberPicker(getActivity());
        // The month wheel is fixed to 1..12, whatever year is chosen.
        monthPicker.setMinValue(1);
        monthPicker.setMaxValue(12);
        monthPicker.setValue(month);
        LinearLayout pickers = new LinearLayout(getActivity());
        pickers.setGravity(Gravity.CENTER);
        // The year wheel is added first, so it is the first NumberPicker found in the view tree.
        pickers.addView(yearPicker);
        pickers.addView(monthPicker);
        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.zz_sdk_expiry_title)
                .setView(pickers)
                .setPositiveButton(R.string.zz_sdk_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Both values are read when OK is clicked, not when the dialog is built. A
                        // null listener makes OK only close the dialog.
                        if (listener != null) listener.onExpiryPicked(yearPicker.getValue(), monthPicker.getValue());
                    }
                })
                .create();
    }

    public interface OnExpiryPickedListener {
        void onExpiryPicked(int year, int month);
    }
}
