/*
 * Checks the security audit rules one by one on the device that SdkFlow.genuineDevice sets up.
 * Each test breaks one trait (backup flag, backup agent, emulator build or operator, files path,
 * installer or build tags) and expects the matching rule to fail. It also checks how failures are
 * reported: AuditRunner.runAudit keeps only the first failing rule's message, while
 * AuditReport.buildReport lists the code of every failing rule.
 */
package ir.dorrora.sdk724.audit.rules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.ApplicationInfo;
import android.support.v7.app.AppCompatActivity;
import android.telephony.TelephonyManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

import java.io.File;

import ir.dorrora.sdk724.SdkFlow;

@RunWith(RobolectricTestRunner.class)
public class AuditTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        SdkFlow.genuineDevice();
        app = RuntimeEnvironment.getApplication();
    }

    private void allowBackup() {
        // Sets the flag on the PackageInfo that Robolectric's package manager stores for this app,
        // so later lookups of the app's info see backup allowed.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.flags |= ApplicationInfo.FLAG_ALLOW_BACKUP;
    }

    private void emulatorBuild() {
        // Only the fingerprint changes; the other Build fields keep their genuine values.
        ShadowBuild.setFingerprint("generic/sdk_gphone_x86/generic_x86:14/UE1A:userdebug/dev-keys");
    }

    @Test
    public void aGenuineDevicePassesTheWholeAudit() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // A genuine device passes with an empty report from both runAudit and buildReport.
        // buildReport is given the application through setContext before it runs.
        assertTrue(AuditRunner.getInstance().runAudit(activity));
        assertEquals("", AuditRunner.getInstance().getReport());
        AuditReport.getInstance().setContext(app);
        assertEquals("", AuditReport.getInstance().buildReport());
    }

    @Test
    public void allowBackupRuleFailsWhenBackupIsAllowed() {
        allowBackup();
        assertFalse(new AllowBackupRule(app).isPassing());
    }

    @Test
    public void backupAgentRuleFailsWhenAnAgentIsNamed() {
        app.getApplicationInfo().backupAgentName = "studio.galrilor.BackupAgent";
        assertFalse(new BackupAgentRule(app).isPassing());
    }

    @Test
    public void emulatorRuleFailsOnAnEmulatorBuildOrOperator() {
        TelephonyManager telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(telephony).setNetworkOperatorName("MCI");
        // The operator name decides here: the first name passes and "Android" fails. An emulator
        // fingerprint then fails even with the passing name.
        assertTrue(new EmulatorRule(app).isPassing());
        shadowOf(telephony).setNetworkOperatorName("Android");
        assertFalse(new EmulatorRule(app).isPassing());
        shadowOf(telephony).setNetworkOperatorName("MCI");
        emulatorBuild();
        assertFalse(new EmulatorRule(app).isPassing());
    }

    @Test
    public void executionPathRuleFailsOutsideDataData() {
        // A wrapper that changes only getFilesDir, pointing it at external storage, makes the rule
        // fail, so the rule judges the path that getFilesDir returns.
        assertTrue(new ExecutionPathRule(app).isPassing());
        Context moved = new ContextWrapper(app) {
            @Override
            public File getFilesDir() {
                return new File("/storage/emulated/0/Android/data/ir.dorrora.sdk724/files");
            }
        };
        assertFalse(new ExecutionPathRule(moved).isPassing());
    }

    @Test
    public void gpsInstallRuleFailsForAnotherInstaller() {
        assertTrue(new GPSInstallRule(app).isPassing());
        app.getPackageManager().setInstallerPackageName(app.getPackageName(), "com.example.sideloader");
        assertFalse(new GPSInstallRule(app).isPassing());
    }

    @Test
    public void miscRuleFailsOnATestBuild() {
        assertTrue(new MiscRule().isPassing());
        ShadowBuild.setTags("test-keys");
        assertFalse(new MiscRule().isPassing());
    }

    @Test
    public void runAuditReportsOnlyTheFirstFailingRule() {
        allowBackup();
        emulatorBuild();
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        assertFalse(AuditRunner.getInstance().runAudit(activity));
        // Both the backup rule and the emulator rule fail, yet the report is the backup rule's
        // message alone.
        assertEquals(new AllowBackupRule(app).getMessage(), AuditRunner.getInstance().getReport());
    }

    @Test
    public void buildReportJoinsTheCodesOfAllFailingRules() {
        allowBackup();
        emulatorBuild();
        ShadowBuild.setTags("test-keys");
        AuditReport.getInstance().setContext(app);
        // Each failing rule adds its code and a '|', in this order: AB for backup, EM for the
        // emulator, MC for the test-keys tags.
        assertEquals("AB|EM|MC|", AuditReport.getInstance().buildReport());
    }
}
