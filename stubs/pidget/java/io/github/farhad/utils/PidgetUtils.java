/*
 * Stand-in for the Pidget widget library (io.github.farhad), which no package registry serves:
 * only the members this project calls, written from its callers.
 */
package io.github.farhad.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public final class PidgetUtils {
    private PidgetUtils() {
    }

    public static void closeKeyboard(Activity activity, View view) {
        InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (manager != null) manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Groups the digits of an amount by thousands and adds the Rial tag, e.g. "1250000" gives
     * "1,250,000 ریال".
     */
    public static String formatAmountWithCurrencyTagIR(String amount) {
        StringBuilder grouped = new StringBuilder(amount.replaceAll("[^0-9]", ""));
        for (int i = grouped.length() - 3; i > 0; i -= 3) grouped.insert(i, ',');
        return grouped + " ریال";
    }
}
