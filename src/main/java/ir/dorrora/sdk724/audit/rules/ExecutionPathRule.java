package ir.dorrora.sdk724.audit.rules;

import android.content.Context;
import android.text.TextUtils;

/**
 * Check if sdk is running in an acceptable path
 */
final class ExecutionPathRule implements AuditRule {
    private Context context;
    /**
     * constructor
     * @param context Application context
     */
    ExecutionPathRule(Context context) {
        this.context = context;
    }

    /**
     * Checks if file path is invalid
     *
     * @return true if the files path is empty or not under /data/data
     */
    private boolean isPathInvalid() {
        // A null path, returned when the lookup throws, is treated as invalid.
        String path = getFilesDirPath();
        //noinspection RedundantIfStatement
        if (TextUtils.isEmpty(path) || !path.startsWith("/data/data")) {
            return true;
        }
        return false;
    }

    /**
     * Gets system file path
     * @return file absolute path
     */
    private String getFilesDirPath() {
        String path = null;
        try {
            // The canonical form resolves links, so the directory is judged by its real location
            // rather than by the path the app was given.
            path = context.getFilesDir()
                    .getCanonicalFile()
                    .getAbsoluteFile()
                    .getPath();
        } catch (Exception ignored) {

        }
        // Stays null if getFilesDir or the canonical lookup throws.
        return path;
    }

    /**
     * Provides Rule code
     * @return Audit code
     */
    @Override
    public String getCode() {
        return "EP|";
    }

    /**
     * Provides advice message for this test
     * @return detailed message of the rule
     */
    @Override
    public String getMessage() {
        return "Application execution path is not acceptable. Avoid moving the application to external storage";
    }

    /**
     * Checks for execution filesystem path
     *
     * @return true if SDK is running in acceptable filesystem location
     */
    @Override
    public boolean isPassing() {
        // Passes only for a non-empty files path that starts with /data/data.
        return !isPathInvalid();
    }
}
