/*
 * Measures the compress time as elapsedRealtime minus startTimes[0], reports it with a success
 * extra, and returns the input pair unchanged.
 */
package app.brivanix.solve;

import android.os.SystemClock;
import android.util.Pair;

import java.util.HashMap;

import stat.TechStat;

// Reports the compress duration with a success flag; passes the Pair through.
public final class CompressStatFunction implements functional.Function2 {
    /**
     * One-element array shared with the compress step; index 0 must hold the start timestamp
     * before apply runs, or dt counts from zero.
     */
    public final long[] startTimes;
    public final HashMap statMap;

    public CompressStatFunction(long[] startTimes, HashMap statMap) {
        this.startTimes = startTimes;
        this.statMap = statMap;
    }

    @Override // functional.Function2
    public final Object apply(Object input) {
        Pair pair = (Pair) input;
        // Example: start 1000 ms, now 1350 ms gives dt 350.
        long dt = SystemClock.elapsedRealtime() - this.startTimes[0];
        String[] extras = {"success", "1"};
        TechStat.reportWithExtras("client_new_camera_compress_pic", dt, this.statMap, extras);
        return pair;
    }
}
