/*
 * Runs the same seven rules against a given activity, stops at the first failure and keeps only
 * that rule's advice message for getReport. Rule order decides which message is kept: with backup
 * allowed on an emulator, only the backup message remains.
 */
package ir.dorrora.sdk724.audit.rules;

import android.app.Activity;
import android.support.v7.app.AppCompatActivity;

import java.util.LinkedList;

public final class AuditRunner {
    private static AuditRunner instance;
    private String report = "";

    private AuditRunner() {
    }

    public static AuditRunner getInstance() {
        if (instance == null) instance = new AuditRunner();
        return instance;
    }

    private LinkedList<AuditRule> buildRules(Activity context) {
        LinkedList<AuditRule> rules = new LinkedList<>();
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
     * Runs the audit rules until the first one fails and
     * keeps that rule's message as the report
     *
     * @return true if all rules pass, otherwise false
     */
    public boolean runAudit(AppCompatActivity context) {
        boolean safe = true;
        // Cleared before each run, so a passing run leaves an empty report.
        report = "";
        for (AuditRule rule : buildRules(context)) {
            if (!rule.isPassing()) {
                safe = false;
                report += rule.getMessage();
                // Stopping here means rules after the first failing one are never checked.
                break;
            }
        }
        return safe;
    }

    public String getReport() {
        return report;
    }

    public void reset() {
        // The old object's getReport returns null from here until runAudit runs on it again.
        report = null;
        instance = null;
    }
}
