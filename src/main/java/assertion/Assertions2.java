/*
 * Handles failed checks in one of two modes set by a static flag. When enabled, failWith throws an
 * AssertionError. When disabled, it only logs an error and the caller carries on. setEnabled
 * changes the mode for every later call.
 */
package assertion;

import android.util.Log;

public class Assertions2 {
    private static boolean enabled;

    static {
        new Sentinel();
    }

    public static void failWith(String message, Throwable cause) {
        if (enabled) {
            if (cause != null) {
                // With a cause, the log entry gets no throwable attached; the cause travels inside
                // the thrown error instead.
                Log.e("Should", message, null);
                throw new AssertionError(cause);
            } else {
                throw new AssertionError(message);
            }
        } else {
            if (cause == null) {
                // In disabled mode a fresh Throwable is logged when no cause is given, so the
                // entry still carries the caller's stack trace.
                cause = new Throwable();
            }
            Log.e("Should", message, cause);
        }
    }


    public static class Sentinel {
    }

    public static void setEnabled(boolean enabled) {
        Assertions2.enabled = enabled;
    }

}
