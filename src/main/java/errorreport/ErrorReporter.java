package errorreport;

import com.uc.base.net.unet.HttpException;
import com.uc.sdk.ulog.ULog;

/**
 * Logs a failed network request: what was being done and the request's error code and message.
 * A missing error or the OK marker means there is nothing to report.
 */
public class ErrorReporter {
    private static final String TAG = "ErrorReporter";

    public void report(HttpException error, String action) {
        if (error == null || error == HttpException.OK) {
            return;
        }
        ULog.e(TAG, action + " failed, code=" + error.errorCode() + ", msg=" + error.getMessage());
    }

    /** Logs a failure known only by a message (a sync result type and its error code, say). */
    public static void report(String message) {
        ULog.e(TAG, message);
    }
}
