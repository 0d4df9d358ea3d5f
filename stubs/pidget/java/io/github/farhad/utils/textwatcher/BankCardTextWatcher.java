/*
 * Stand-in for the Pidget widget library (io.github.farhad), which no package registry serves:
 * only the members this project calls, written from its callers.
 */
package io.github.farhad.utils.textwatcher;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Keeps a card number field in groups of four digits joined by "-", e.g. "6037991234" shows as
 * "6037-9912-34", with at most maxDigits digits.
 */
public class BankCardTextWatcher implements TextWatcher {
    private final EditText editText;
    private final int maxDigits;

    public BankCardTextWatcher(EditText editText, int maxDigits) {
        this.editText = editText;
        this.maxDigits = maxDigits;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        String digits = s.toString().replaceAll("[^0-9]", "");
        if (digits.length() > maxDigits) digits = digits.substring(0, maxDigits);
        StringBuilder grouped = new StringBuilder();
        for (int i = 0; i < digits.length(); i++) {
            if (i > 0 && i % 4 == 0) grouped.append('-');
            grouped.append(digits.charAt(i));
        }
        if (!grouped.toString().equals(s.toString())) {
            // The replace calls this watcher again, which then finds the text already grouped.
            s.replace(0, s.length(), grouped);
            editText.setSelection(s.length());
        }
    }
}
