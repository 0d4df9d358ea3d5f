/*
 * Stateless connectivity check through the context DeviceInfo holds, so that context must be set
 * first.
 */
package ir.dorrora.sdk724.helper;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public final class NetworkChecker {
    private NetworkChecker() {
    }

    /**
     * @return true if the device has a connected network
     */
    public static boolean isNetworkAvailable() {
        ConnectivityManager manager = (ConnectivityManager) DeviceInfo.getInstance().getContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service and no active network both count as offline.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
