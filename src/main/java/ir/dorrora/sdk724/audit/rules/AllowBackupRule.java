package ir.dorrora.sdk724.audit.rules;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * Detect whether allow backup flag has been set
 */
final class AllowBackupRule implements AuditRule {
    private Context context;

    /**
     * constructor
     *
     * @param context Application context
     */
    AllowBackupRule(Context context) {
        this.context = context;
    }

    /**
     * Gets audit code
     * @return audit code
     */
    @Override
    public String getCode() {
        return "AB|";
    }

    /**
     * Provides advice message for this test
     * @return detailed message of the rule
     */
    @Override
    public String getMessage() {
        return "AllowBackup is set to true in the AndroidManifest!";
    }

    /**
     * Checks AllowBackup flag in the manifest
     *
     * @return true if AllowBackup flag is not set, false otherwise
     */
    @Override
    public boolean isPassing() {
        // Starts false so that a failed package lookup makes the rule fail.
        boolean backupDisallowed = false;
        try {
            // Looks up the app's own package with no extra flags. A NameNotFoundException is
            // swallowed and leaves the result false.
            final PackageInfo packageInfo = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0);
            // True only when the FLAG_ALLOW_BACKUP bit is clear: backup is not allowed, which is
            // what passing requires.
            backupDisallowed = (packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_ALLOW_BACKUP) == 0;
        } catch (PackageManager.NameNotFoundException ignored) {

        }
        return backupDisallowed;
    }
}
