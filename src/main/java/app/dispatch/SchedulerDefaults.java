package app.dispatch;

import java.util.concurrent.TimeUnit;

/**
 * Sizing of the shared coroutine scheduler, with the defaults kotlinx.coroutines gives its own
 * scheduler: core threads = CPU count (at least 2), an effectively unbounded maximum, workers kept
 * for 60 s when idle, and the scheduler's name.
 */
final class SchedulerDefaults {

    static final int CORE_POOL_SIZE = Math.max(2, Runtime.getRuntime().availableProcessors());

    /** The largest pool the scheduler supports: (1 << 21) - 2 workers. */
    static final int MAX_POOL_SIZE = (1 << 21) - 2;

    static final long IDLE_KEEP_ALIVE_NS = TimeUnit.SECONDS.toNanos(60);

    /** Scheduler (and worker thread) name. */
    static final String DEFAULT_VALUE = "DefaultDispatcher";

    private SchedulerDefaults() {
    }
}
