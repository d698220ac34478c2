/*
 * Writes error messages under the tag OAID to the Android log only while the static debug flag,
 * off by default, is set; logErrorWithStack adds the throwable's stack trace on a new line.
 */
package device.oaid;

import android.util.Log;

public class OaidLog {
    public static void logError(String message) {
        if (debugEnabled) {
            Log.e("OAID", message);
        }
    }

    private static boolean debugEnabled = false;

    public static void setDebugEnabled(boolean enabled) {
        debugEnabled = enabled;
    }
    public static void logErrorWithStack(String message, Throwable throwable) {
        if (debugEnabled) {
            Log.e("OAID", message + "\n" + Log.getStackTraceString(throwable));
        }
    }
}
