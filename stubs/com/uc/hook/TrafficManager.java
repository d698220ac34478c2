// Stand-in for com.uc.hook.TrafficManager of the maker's traffic-hook library: keeps the
// single-thread executor that orders tag changes and queries.
package com.uc.hook;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class TrafficManager {
    private static final TrafficManager INSTANCE = new TrafficManager();

    private final ExecutorService mExecutor = Executors.newSingleThreadExecutor();

    public static TrafficManager getInstance() {
        return INSTANCE;
    }

    public void execute(Runnable task) {
        mExecutor.execute(task);
    }

    /** Called after each finished request that moved bytes; the library's recorder is native. */
    public static void b() {
    }
}
