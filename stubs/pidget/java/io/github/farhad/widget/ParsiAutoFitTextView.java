/*
 * Stand-in for the Pidget widget library (io.github.farhad), which no package registry serves:
 * only the members this project calls, written from its callers.
 */
package io.github.farhad.widget;

import android.content.Context;
import android.support.v4.widget.TextViewCompat;
import android.util.AttributeSet;

/** A ParsiTextView whose text shrinks to fit its width. */
public class ParsiAutoFitTextView extends ParsiTextView {
    public ParsiAutoFitTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TextViewCompat.setAutoSizeTextTypeWithDefaults(this, TextViewCompat.AUTO_SIZE_TEXT_TYPE_UNIFORM);
    }
}
