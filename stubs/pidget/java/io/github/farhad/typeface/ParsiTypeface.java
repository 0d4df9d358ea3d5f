/*
 * Stand-in for the Pidget widget library (io.github.farhad), which no package registry serves:
 * only the members this project calls, written from its callers.
 */
package io.github.farhad.typeface;

import android.content.Context;
import android.graphics.Typeface;

/**
 * The regular and bold fonts of the SDK's text views, loaded from assets by init().
 */
public final class ParsiTypeface {
    private static ParsiTypeface instance;
    private String regularPath, boldPath;
    private Typeface regular, bold;

    private ParsiTypeface() {
    }

    public static ParsiTypeface getInstance() {
        if (instance == null) instance = new ParsiTypeface();
        return instance;
    }

    public ParsiTypeface regular(String assetPath) {
        regularPath = assetPath;
        return this;
    }

    public ParsiTypeface bold(String assetPath) {
        boldPath = assetPath;
        return this;
    }

    public void init(Context context) {
        regular = Typeface.createFromAsset(context.getAssets(), regularPath);
        bold = Typeface.createFromAsset(context.getAssets(), boldPath);
    }

    /** Null until init() has run. */
    public Typeface getRegular() {
        return regular;
    }

    public Typeface getBold() {
        return bold;
    }
}
