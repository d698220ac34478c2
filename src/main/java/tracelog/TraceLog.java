package tracelog;

import android.util.Log;

import java.util.Locale;

/**
 * Trace line of the stat database writer: formats the message and writes it to the log under "TraceLog".
 */
public final class TraceLog {
    private static final String TAG = "TraceLog";

    private TraceLog() {
    }

    public static void log(String format, Object... args) {
        String message;
        try {
            message = args == null || args.length == 0 ? format : String.format(Locale.US, format, args);
        } catch (RuntimeException e) {
            message = format;
        }
        Log.i(TAG, String.valueOf(message));
    }
}
