package logging;

import android.util.Log;

/**
 * Logs one player event line under its tag. The line records whether the app was in the foreground
 * when the event happened; an upload flag asks for the line to be kept as an error-level record.
 */
public final class EventLogger {

    private EventLogger() {
    }

    public static void log(String tag, String message, boolean upload, boolean foreground, String extra) {
        StringBuilder sb = new StringBuilder();
        sb.append(message);
        sb.append(" fg=").append(foreground ? 1 : 0);
        if (extra != null && !extra.isEmpty()) {
            sb.append(' ').append(extra);
        }
        if (upload) {
            Log.e(tag, sb.toString());
        } else {
            Log.i(tag, sb.toString());
        }
    }
}
