package payadapter;

/**
 * Log sink of the pay SDK: e/i go to the console-style log at once, writeLog/writeErrorLog to the
 * persistent log (PaySDKLogger calls the latter on its serial thread).
 */
public interface LogWriter {

    void i(String tag, String message);

    void e(String tag, String message);

    void e(String tag, String message, Throwable throwable);

    void writeLog(String tag, String message);

    void writeErrorLog(String tag, String message, Throwable throwable);
}
