/*
 * Writes error-level logcat messages, formatting with String.format only when arguments are given.
 */
package safemode2;

import android.util.Log;

public class LogUtils2 {
    public static void logError(String tag, String format, Object... args) {
        // With no arguments the text is logged as-is, so a literal % in it is not treated as a
        // format specifier.
        if (args != null && args.length != 0) {
            format = String.format(format, args);
        }
        Log.e(tag, format);
    }

    public static void logErrorWithThrowable(String tag, Throwable throwable, String format, Object... args) {
        String message = "";
        if (args != null && args.length != 0) {
            format = String.format(format, args);
        }
        // A null format logs only the two spaces and the stack trace.
        if (format != null) {
            message = format;
        }
        Log.e(tag, message + "  " + Log.getStackTraceString(throwable));
    }

    public static void formatArgs(String tag, String format, Object... args) {
        if (args != null && args.length != 0) {
            String.format(format, args);
        }
    }
}
