package executor;

import java.util.concurrent.Future;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

/**
 * One background thread for the behaviour tracker's small jobs: run now (submit) or after a delay
 * (schedule). Jobs run one at a time in the order they fall due.
 */
public class TaskScheduler {
    private static final TaskScheduler INSTANCE = new TaskScheduler();

    private final ScheduledThreadPoolExecutor executor = new ScheduledThreadPoolExecutor(1, new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "VelsaRoTaskScheduler");
            thread.setDaemon(true);
            return thread;
        }
    });

    public static TaskScheduler getInstance() {
        return INSTANCE;
    }

    public Future<?> submit(Runnable task) {
        return executor.submit(task);
    }

    /**
     * Runs task after delayMillis. A still pending previous run (the future an earlier call gave)
     * is cancelled first; null when there is none.
     */
    public ScheduledFuture<?> schedule(ScheduledFuture<?> previous, Runnable task, long delayMillis) {
        if (previous != null) {
            previous.cancel(false);
        }
        return executor.schedule(task, delayMillis, TimeUnit.MILLISECONDS);
    }
}
