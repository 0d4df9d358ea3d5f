/*
 * Stand-in for the Pidget widget library (io.github.farhad), which no package registry serves:
 * only the members this project calls, written from its callers.
 */
package io.github.farhad.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;

import io.github.farhad.typeface.ParsiTypeface;

/** An edit text in the regular ParsiTypeface font, once that is loaded. */
public class ParsiEditText extends AppCompatEditText {
    public ParsiEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (ParsiTypeface.getInstance().getRegular() != null) {
            setTypeface(ParsiTypeface.getInstance().getRegular());
        }
    }
}
