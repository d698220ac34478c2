package paydefaults;

import android.util.Log;

import payadapter.LogWriter;

/**
 * Fallback log writer of PaySDK when the app set none: everything goes to the platform log, the
 * persistent variants included.
 */
public class DefaultLogWriter implements LogWriter {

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
