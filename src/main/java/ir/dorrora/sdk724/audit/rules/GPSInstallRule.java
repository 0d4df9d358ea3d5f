/*
 * Audit rule, reported under the code "GP|", that passes only when the package manager names one
 * of two store packages as this app's installer.
 */
package ir.dorrora.sdk724.audit.rules;

import android.content.Context;

/**
 * Detect whether the app was installed from Google Play Store
 */
final class GPSInstallRule implements AuditRule {
    /**
     * Used only to reach the package manager and this app's package name.
     */
    private Context context;
    /**
     * constructor
     * @param context Application context
     */
    GPSInstallRule(Context context) {
        this.context = context;
    }

    /**
     * Gets audit code
     * @return audit code
     */
    @Override
    public String getCode() {
        return "GP|";
    }

    /**
     * Provides advice message for this test
     * @return detailed message of the rule
     */
    @Override
    public String getMessage() {
        return "Application is not installed from Google Play Store";
    }

    /**
     * Checks the installer of the app
     *
     * @return true if Google Play Store installed the app, otherwise false
     */
    @Override
    public boolean isPassing() {
        try {
            String installer = context.getPackageManager().getInstallerPackageName(context.getPackageName());
            // A null installer, as for an app installed by hand, fails both comparisons; any
            // exception during the lookup also counts as failing.
            return "com.android.vending".equals(installer) || "com.google.android.feedback".equals(installer);
        } catch (Exception ignored) {
            return false;
        }
    }
}
