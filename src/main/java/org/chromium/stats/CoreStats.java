/*
 * Sends stat maps to a single process-wide submitter installed by setSubmitter. commit and flush
 * only act once a submitter is set, and the stats classes call isStatEnabled to gate their
 * commits.
 */
package org.chromium.stats;

import java.util.Map;
import java.util.Random;

import com.uc.sdk_glue.stats.StatsSubmitter;
import org.chromium.base.annotations.CalledByNative;
import org.chromium.base.global_settings.GlobalSettingsImpl;
import org.chromium.base.Log;

public class CoreStats {
    /**
     * Volatile, so a submitter set on one thread is seen by commit and flush on others. Only
     * setSubmitter writes it, with a StatsSubmitter, so the casts below cannot fail.
     */
    private static volatile StatsSink submitter = null;

    static {
        new Random();
    }

    public static void setSubmitter(StatsSubmitter statsSubmitter) {
        submitter = statsSubmitter;
    }

    @CalledByNative
    public static void commit(String statName, Map<String, String> map) {
        // The field is read once into a local, so the null check and the submit use the same
        // submitter even if another thread swaps it.
        StatsSink statsSink = submitter;
        if (statsSink == null) {
            // Without a submitter the map is dropped and only an error is logged.
            Log.e("CoreStats", "commit %s stats failure, submitter is null", statName);
            return;
        }
        ((StatsSubmitter) statsSink).submit(statName, map);
    }

    public static void flush() {
        StatsSink statsSink = submitter;
        // Unlike commit, flush returns silently when no submitter is set.
        if (statsSink == null) {
            return;
        }
        ((StatsSubmitter) statsSink).flush();
    }

    // Checks global setting 248 for the given stat name.
    static boolean isStatEnabled(String statName) {
        return GlobalSettingsImpl.isAccessible2(248, statName);
    }
}
