package logging;

import android.util.Log;

/**
 * Reports exceptions that were caught instead of rethrown: each one goes to the platform log with its stack trace.
 */
public final class ExceptionReporter {

    private static final String TAG = "ExceptionReporter";

    // For callers that reach the reporter as an object (ExceptionReporter.INSTANCE.report(...)).
    public static final ExceptionReporter INSTANCE = new ExceptionReporter();

    private ExceptionReporter() {
    }

    public void report(Throwable throwable) {
        if (throwable == null) {
            return;
        }
        Log.e(TAG, String.valueOf(throwable.getMessage()), throwable);
    }
}
