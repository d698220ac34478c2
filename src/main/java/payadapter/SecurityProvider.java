package payadapter;

import android.util.Log;

/**
 * Log writer the app installs into the pay SDK (PayManager): both the immediate and the persistent
 * messages go to the platform log.
 */
public class SecurityProvider implements LogWriter {

    @Override
    public void i(String tag, String message) {
        Log.i(tag, message);
    }

    @Override
    public void e(String tag, String message) {
        Log.e(tag, message);
    }

    @Override
    public void e(String tag, String message, Throwable throwable) {
        Log.e(tag, message, throwable);
    }

    @Override
    public void writeLog(String tag, String message) {
        Log.i(tag, message);
    }

    @Override
    public void writeErrorLog(String tag, String message, Throwable throwable) {
        Log.e(tag, message, throwable);
    }
}
