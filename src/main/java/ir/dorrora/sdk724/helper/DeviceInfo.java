/*
 * Singleton holding the context given to setContext. NetworkChecker and PaymentApiHelper's texts
 * read it, so it must be set before either runs; getContext is package-private.
 */
package ir.dorrora.sdk724.helper;

import android.content.Context;

/**
 * Holds the application context for the helpers that ask the device (network state, texts).
 */
public final class DeviceInfo {
    private static DeviceInfo instance;
    private Context context;

    private DeviceInfo() {
    }

    public static DeviceInfo getInstance() {
        if (instance == null) instance = new DeviceInfo();
        return instance;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    Context getContext() {
        return context;
    }
}
