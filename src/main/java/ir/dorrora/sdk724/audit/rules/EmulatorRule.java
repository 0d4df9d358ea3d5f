package ir.dorrora.sdk724.audit.rules;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

import java.io.File;

/**
 * Detect if emulator is present
 */
final class EmulatorRule implements AuditRule {
    private Context context;
    /**
     * constructor
     * @param context Application context
     */
    EmulatorRule(Context context) {
        this.context = context;
    }

    /**
     * Checks for existence of emulator fingerprints
     * @param context Application context
     * @return true if emulator is running in system
     */
    private static boolean isEmulatorSuspected(Context context) {
        // The build properties are checked first; telephony is only queried when they show
        // nothing.
        return hasEmulatorBuildSignature() || hasEmulatorOperatorName(context);
    }

    /**
     * Checks for existence of emulator operator name; if it cannot be read,
     * checks for the goldfish init file instead
     * @param context Application context
     * @return true if emulator operator name is set or the goldfish init file exists
     */
    private static boolean hasEmulatorOperatorName(Context context) {
        try {
            // A missing service or a null operator name throws here and lands in the catch block
            // below.
            TelephonyManager telephonyManager = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE));
            String operator = telephonyManager.getNetworkOperatorName();
            // Compared in lowercase, so an operator name of "Android" in any case counts as
            // evidence.
            if (operator.toLowerCase().equals("android")) {
                //Evidence of emulator
                return true;
            }
        } catch (Exception ignore) {
            // The goldfish file is checked only when reading the operator throws. A readable
            // operator name other than "android" goes straight to false.
            try {
                if (new File("/init.goldfish.rc").exists()) {
                    //Emulator
                    return true;
                }
            } catch (Exception ignored) {
                return false;
            }
        }
        return false;
    }

    /**
     * Checks for emulation indicators in Build system properties
     * @return true if emulator is running in system
     */
    private static boolean hasEmulatorBuildSignature() {
        // The properties are joined with no separator and lowercased, so a match can span the
        // boundary between two adjacent values.
        String buildDetails = (Build.FINGERPRINT + Build.DEVICE + Build.MODEL + Build.BRAND + Build.PRODUCT + Build.MANUFACTURER + Build.HARDWARE).toLowerCase();
        // Any listed substring found anywhere fails the rule. For example, a HARDWARE value of
        // "ranchu", or a MODEL containing "x86" or "test", makes the device count as an emulator.
        return buildDetails.contains("generic") || buildDetails.contains("unknown") || buildDetails.contains("UNKNOWN") || buildDetails.contains("google_sdk") || buildDetails.contains("emulator") || buildDetails.contains("android sdk built for x86") || buildDetails.contains("genymotion") || buildDetails.contains("sdk_google_phone_x86") || buildDetails.contains("sdk") || buildDetails.contains("x86") || buildDetails.contains("sdk_x86") || buildDetails.contains("goldfish") || buildDetails.contains("test") || buildDetails.contains("ranchu");
    }

    /**
     * Provides Rule code
     * @return Audit code
     */
    @Override
    public String getCode() {
        return "EM|";
    }

    /**
     * Provides advice message for this test
     * @return detailed message of the rule
     */
    @Override
    public String getMessage() {
        return "Emulated environment is detected. Consider using a legitimate Android device";
    }

    /**
     * Checks for emulator existence
     * @return true if there's no sign of emulated running environment
     */
    @Override
    public boolean isPassing() {
        // Passes only when neither the build check nor the operator check reports an emulator.
        return !isEmulatorSuspected(this.context);
    }
}
