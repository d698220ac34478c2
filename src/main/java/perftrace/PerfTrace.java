package perftrace;

import android.os.SystemClock;
import android.util.Log;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stage timing of a traced flow (the camera result page marks "LoadUrlPrepare" under "TraceRoot"):
 * a stage is started and ended by mark, and commit writes the finished stages with the page's
 * query params to the log, then starts over.
 */
public final class PerfTrace {

    private static final String TAG = "PerfTrace";

    private PerfTrace() {
    }

    public static final class Tracer {
        public static final Tracer INSTANCE = new Tracer();

        /** Start time (uptime ms) of each open stage, keyed "root/stage". */
        private final Map<String, Long> openStages = new LinkedHashMap<>();
        /** Duration in ms of each finished stage, in the order they finished. */
        private final Map<String, Long> finishedStages = new LinkedHashMap<>();

        private Tracer() {
        }

        /**
         * start true opens the stage; false closes it and keeps its duration. Closing a stage that
         * was never opened is ignored.
         */
        public static void mark(boolean start, String root, String stage) {
            INSTANCE.record(start, root + "/" + stage);
        }

        private synchronized void record(boolean start, String key) {
            long now = SystemClock.uptimeMillis();
            if (start) {
                openStages.put(key, now);
                return;
            }
            Long begin = openStages.remove(key);
            if (begin != null) {
                finishedStages.put(key, now - begin);
            }
        }

        /**
         * Writes the finished stages and the params to the log and clears all stages, open or not.
         */
        public synchronized void commit(Map<String, String> params) {
            if (!finishedStages.isEmpty()) {
                Log.i(TAG, "stages=" + finishedStages + " params=" + params);
            }
            finishedStages.clear();
            openStages.clear();
        }
    }
}
