package log.util;

import android.util.Log;

/**
 * Error logging that adds the stack trace of tr to the message.
 */
public class ErrorLogger {
    /**
     * Returns the byte count from Log.println, or 0 when tag or msg is null, in which case nothing
     * is written.
     */
    public static int logError(String tag, String msg, Throwable tr) {
        if (tag != null && msg != null) {
            msg = msg + "\n" + Log.getStackTraceString(tr);
            return Log.println(Log.ERROR, tag, msg);
        }
        return 0;
    }

    /** Logs msg with the stack trace of tr under this class's tag. */
    public static int log(String msg, Throwable tr) {
        return logError("ErrorLogger", msg, tr);
    }
}
