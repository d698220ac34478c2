/*
 * Static helpers that forward to android.util.Log at info, debug or error level, either under a
 * caller's tag or this class's own tag.
 */
package log;

import android.util.Log;

import java.util.Locale;

public class Logger2 {

    private static final String TAG = "Logger2";

    /** An informational line under the caller's tag. */
    public static void log(String tag, String msg) {
        Log.i(tag, msg);
    }

    /** A debug line under the caller's tag. */
    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }

    /** An informational line under this logger's own tag. */
    public static void logMessage(String msg) {
        Log.i(TAG, msg);
    }

    /**
     * Error level with the throwable's stack trace attached.
     */
    public static void logError(String tag, String msg, Throwable t) {
        Log.e(tag, msg, t);
    }

    /**
     * Always logs at error level, and with no args the message is used unformatted. A trailing
     * Throwable is both a format argument and the attached trace: ("T", "n=%d", 5, ex) logs "n=5"
     * with ex's stack trace, since String.format ignores the extra argument.
     */
    public static void logWithArgs(String tag, String msg, Object... args) {
        if (args != null && args.length != 0) {
            msg = String.format(Locale.US, msg, args);
        }
        Throwable throwable = null;
        if (args != null && args.length != 0) {
            Object lastArg = args[args.length - 1];
            if (lastArg instanceof Throwable) {
                throwable = (Throwable) lastArg;
            }
        }

        if (throwable != null) {
            Log.e(tag, msg, throwable);
        } else {
            Log.e(tag, msg);
        }
    }
}
