package app.context2;

import android.os.SystemClock;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * Stage timing for a code path: start(key) begins the clock, each mark(key, stage) logs the time
 * since the previous mark, and end(key, stage) logs the last stage with the total and stops it.
 * Marks of a key that was not started are ignored.
 */
public final class PerfTracer {
    private static final String TAG = "PerfTracer";

    private static final Map<String, long[]> sTimes = new HashMap<>();

    private PerfTracer() {
    }

    public static synchronized void start(String key) {
        long now = SystemClock.uptimeMillis();
        sTimes.put(key, new long[]{now, now});
    }

    public static synchronized void mark(String key, String stage) {
        long[] times = sTimes.get(key);
        if (times == null) {
            return;
        }
        long now = SystemClock.uptimeMillis();
        Log.d(TAG, key + " " + stage + " +" + (now - times[1]) + "ms");
        times[1] = now;
    }

    public static synchronized void end(String key, String stage) {
        long[] times = sTimes.remove(key);
        if (times == null) {
            return;
        }
        long now = SystemClock.uptimeMillis();
        Log.d(TAG, key + " " + stage + " +" + (now - times[1]) + "ms, total " + (now - times[0]) + "ms");
    }
}
