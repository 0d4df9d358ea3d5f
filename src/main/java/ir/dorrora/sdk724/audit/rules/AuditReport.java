/*
 * Runs seven audit rules against a stored context and joins the codes of the failing ones, so a
 * run where only the backup and emulator rules fail returns "AB|EM|". The rules are rebuilt from
 * the stored context on each buildReport call, so setContext must come first.
 */
package ir.dorrora.sdk724.audit.rules;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public final class AuditReport {
    private String report = "";
    private Context context;
    private static AuditReport instance;

    private AuditReport() {

    }

    public static AuditReport getInstance() {
        if (instance == null) {
            instance = new AuditReport();
        }
        return instance;
    }

    private List<AuditRule> buildRules() {
        List<AuditRule> rules = new ArrayList<>();
        rules.add(new AllowBackupRule(context));
        rules.add(new BackupAgentRule(context));
        rules.add(new EmulatorRule(context));
        rules.add(new ExecutionPathRule(context));
        rules.add(new GPSInstallRule(context));
        rules.add(new MiscRule());
        rules.add(new DebugRule(context));
        return rules;
    }

    /**
     * Sets application context
     *
     * @param context Application context
     */
    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * Runs all audit rules and collects the codes
     * of the failing ones
     *
     * @return the concatenated codes of all failing rules
     */
    public String buildReport() {
        List<AuditRule> rules = buildRules();
        // Cleared per run so codes from an earlier call never pile up.
        report = "";
        for (AuditRule rule : rules) {
            if (!rule.isPassing()) {
                report += rule.getCode();
            }
        }
        return report;
    }

    public void reset() {
        context = null;
        report = null;
        // Also drops the shared instance, so a later getInstance returns a new object whose
        // context stays unset until setContext runs again.
        instance = null;
    }
}
