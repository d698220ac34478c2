/*
 * Holds one process-wide thread pool that callers share through a static getter.
 */
package app.engine;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class EnginePool {
    public static final int DEFAULT_MODE = 0;
    /**
     * The pool keeps twice the CPU count of core threads and adds threads up to 200 only once the
     * 1000-slot queue is full; after that the submitting thread runs the task itself, and extra
     * threads that sit idle for 20 seconds end.
     */
    private static ExecutorService executor = new ThreadPoolExecutor(Runtime.getRuntime().availableProcessors() * 2, 200, 20, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(
            1000),
            new NamedThreadFactory(
                    "engine-pool"), new ThreadPoolExecutor.CallerRunsPolicy());

    public static ExecutorService getExecutor() {
        return EnginePool.executor;
    }
}
