/*
 * Singleton around one Picasso built from the first caller's context. release() shuts that Picasso
 * down and drops the singleton, so the next getInstance() builds a new one.
 */
package ir.dorrora.sdk724.helper;

import android.content.Context;
import android.widget.ImageView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import ir.dorrora.sdk724.R;

/**
 * Loads images (bank logos) into views through an own Picasso, released with the screen.
 */
public final class ImageLoader {
    private static ImageLoader instance;
    private final Picasso picasso;

    private ImageLoader(Context context) {
        // The application context is taken so the Picasso does not keep the passed activity alive.
        picasso = new Picasso.Builder(context.getApplicationContext()).build();
    }

    public static ImageLoader getInstance(Context context) {
        if (instance == null) instance = new ImageLoader(context);
        return instance;
    }

    /**
     * Shows the image at url in view, the card icon until then and on error; callback may be null.
     */
    public void load(String url, ImageView view, Callback callback) {
        // The card icon shows while the image loads and stays if loading fails.
        picasso.load(url).placeholder(R.drawable.zz_sdk_ic_card).error(R.drawable.zz_sdk_ic_card).into(view, callback);
    }

    public void release() {
        picasso.shutdown();
        instance = null;
    }
}
