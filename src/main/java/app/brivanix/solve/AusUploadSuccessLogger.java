/*
 * Reports a successful upload to TechStat as client_aus_upload with success 1 and the time since
 * startTime[0], then returns the Pair unchanged so the step passes its data through.
 */
package app.brivanix.solve;

import android.os.SystemClock;
import android.util.Pair;

import java.util.HashMap;

import io.reactivex.functions.Function;
import stat.TechStat;

public final class AusUploadSuccessLogger implements Function {
    public final long[] startTime;
    public final HashMap stats;

    public AusUploadSuccessLogger(long[] start, HashMap stat) {
        startTime = start;
        stats = stat;
    }

    @Override
    public final Object apply(Object obj) {
        Pair pair = (Pair) obj;
        // Slot 0 is read at call time, not at construction.
        long elapsedRealtime = SystemClock.elapsedRealtime() - startTime[0];
        HashMap hashMap = stats;
        TechStat.reportWithExtras(
                "client_aus_upload",
                elapsedRealtime,
                hashMap,
                new String[] { "success", "1" });
        return pair;
    }
}
