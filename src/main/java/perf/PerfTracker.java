package perf;

import android.os.SystemClock;
import android.util.Log;

/**
 * Numbered checkpoints of a code path (65 is "sniff result announced"): each mark logs the time
 * since the previous mark.
 */
public final class PerfTracker {
    private static final String TAG = "PerfTracker";
    private static long lastMark;

    private PerfTracker() {
    }

    public static synchronized void mark(int point) {
        long now = SystemClock.uptimeMillis();
        Log.d(TAG, "mark " + point + (lastMark == 0 ? "" : " +" + (now - lastMark) + "ms"));
        lastMark = now;
    }
}
