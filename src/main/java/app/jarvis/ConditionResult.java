package app.jarvis;

import android.util.Log;

/**
 * Log line of the bucket and condition checks.
 */
final class ConditionResult {

    private ConditionResult() {
    }

    static void log(String tag, String message) {
        Log.w(tag, message);
    }
}
