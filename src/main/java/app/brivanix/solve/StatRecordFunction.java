/*
 * Pass-through step that hands the shared stat map, start-time array and current pair to
 * PhotoSearchManager.recordFirstResult, then returns the same pair.
 */
package app.brivanix.solve;

import android.util.Pair;

import java.util.HashMap;

public final class StatRecordFunction implements functional.Function2 {
    public final HashMap statMap;
    public final long[] startTimes;

    public StatRecordFunction(HashMap statMap, long[] startTimes) {
        this.statMap = statMap;
        this.startTimes = startTimes;
    }

    @Override // functional.Function2
    public final Object apply(Object input) {
        Pair pair = (Pair) input;
        // Called only for its side effect on the stats.
        PhotoSearchManager.recordFirstResult(this.statMap, this.startTimes, pair);
        return pair;
    }
}
