/*
 * Audit rule, code "MC|", that fails when the build tags contain "test-keys" or an su binary
 * exists at any of a fixed list of paths; it needs no context.
 */
package ir.dorrora.sdk724.audit.rules;

import android.os.Build;

import java.io.File;

/**
 * Detect signs of a rooted device or a test build
 */
final class MiscRule implements AuditRule {
    /**
     * Checked in order, and the first existing path fails the rule, so the order only affects how
     * soon the scan stops.
     */
    private static final String[] SU_PATHS = {"/system/bin/su", "/system/xbin/su", "/system/sd/xbin/su",
            "/system/bin/failsafe/su", "/data/local/su", "/data/local/bin/su", "/data/local/xbin/su", "/su/bin/su"};

    /**
     * Gets audit code
     * @return audit code
     */
    @Override
    public String getCode() {
        return "MC|";
    }

    /**
     * Provides advice message for this test
     * @return detailed message of the rule
     */
    @Override
    public String getMessage() {
        return "Rooted device or test build detected. Consider using an unmodified Android device";
    }

    /**
     * Checks build tags and the usual places of the su binary
     *
     * @return true if the system is signed with release keys and has no su binary, otherwise false
     */
    @Override
    public boolean isPassing() {
        // A null Build.TAGS skips the tag check rather than failing it.
        if (Build.TAGS != null && Build.TAGS.contains("test-keys")) return false;
        for (String path : SU_PATHS) {
            if (new File(path).exists()) return false;
        }
        return true;
    }
}
