/*
 * Keeps a period session id, empty until the first renewal.
 */
package app.session3;

import monitor.BehaviXErrorLogger;

public class SessionTimer {
    private static String periodSessionId = "";

    public static String getPeriodSessionId() {
        return periodSessionId;
    }

    public static void reportSessionId() {
        try {
            com.tmall.android.dai.c_2.d("VelsaRo", "periodSessionId", periodSessionId);
        } catch (Exception e) {
            // Errors from the report call are logged, not thrown.
            BehaviXErrorLogger.logError("setSessionTimestamp", null, null, e);
        }
    }

    public static void renewSessionTimestamp() {
        // Set to the current epoch milliseconds as decimal text.
        periodSessionId = System.currentTimeMillis() + "";
    }
}
