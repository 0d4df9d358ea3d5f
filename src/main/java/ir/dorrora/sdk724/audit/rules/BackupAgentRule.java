package ir.dorrora.sdk724.audit.rules;

import android.content.Context;
import android.text.TextUtils;

/**
 * Detect if backup agent has been set
 */
final class BackupAgentRule implements AuditRule {
    private Context context;
    /**
     * constructor
     * @param context Application context
     */
    BackupAgentRule(Context context) {
        this.context = context;
    }

    /**
     * Gets audit code
     * @return audit code
     */
    @Override
    public String getCode() {
        // Ends with "|" so that codes joined together by AuditReport stay separable.
        return "BA|";
    }

    /**
     * Provides advice message for this test
     * @return detailed message of the rule
     */
    @Override
    public String getMessage() {
        return "Backup Agent has been set in the AndroidManifest.xml";
    }

    /**
     * Checks Backup Agent
     *
     * @return true if backup agent is not set, otherwise false
     */
    @Override
    public boolean isPassing() {
        // Passes when no backup agent class is named; a null name and an empty name both count as
        // not set.
        return TextUtils.isEmpty(context.getApplicationInfo().backupAgentName);
    }
}
