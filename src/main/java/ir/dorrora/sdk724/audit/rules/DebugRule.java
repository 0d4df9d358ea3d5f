package ir.dorrora.sdk724.audit.rules;

import android.content.Context;
import android.os.Debug;

/**
 * Check whether is any sign of debugging
 */
public final class DebugRule implements AuditRule {
    private Context context;
    /**
     * constructor
     * @param context Application context
     */
    DebugRule(Context context) {
        this.context = context;
    }

    /**
     * Determines if a debugger is attached
     *
     * @return true if a debugger is connected or awaited, otherwise false
     */
    private boolean isDebuggerAttached() {
        // Fails both when a debugger is connected and when the process is waiting for one to
        // attach.
        return Debug.isDebuggerConnected() || Debug.waitingForDebugger();
    }

    /**
     * Additional debug check
     *
     * @return always false
     */
    private boolean hasExtraDebugSignal() {
        // Always returns false, so isPassing depends only on isDebuggerAttached.
        return false;
    }

    /**
     * Provides Rule code
     * @return Audit code
     */
    @Override
    public String getCode() {
        return "DC|";
    }

    /**
     * Provides advice message for this test
     * @return detailed message of the rule
     */
    @Override
    public String getMessage() {
        return "Unacceptable running mode detected. Either your app or Sdk724 is running in debug mode.";
    }

    /**
     * Checks if this rule passes the criteria
     * @return true if criteria is met, otherwise false
     */
    @Override
    public boolean isPassing() {
        // Checked at call time only; a debugger that attaches later is not noticed until the rule
        // runs again.
        return !isDebuggerAttached() && !hasExtraDebugSignal();
    }
}
