package app.file;

import java.util.concurrent.PriorityBlockingQueue;

import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class TaskExecutorProvider {
    private static final TimeUnit keepAliveUnit = TimeUnit.HOURS;
    private volatile ThreadPoolExecutor executor;
    private int poolSize = 3;

    /**
     * Created lazily with double-checked locking. The field is volatile, and the lock is on
     * the class even though the field belongs to the instance.
     */
    public ThreadPoolExecutor getExecutor() {
        if (executor == null) {
            synchronized (TaskExecutorProvider.class) {
                if (executor == null) {
                    // Queued runnables are ordered by PriorityBlockingQueue. Rejected tasks throw,
                    // because AbortPolicy is used.
                    executor = new ThreadPoolExecutor(poolSize, 5, 1, keepAliveUnit, new PriorityBlockingQueue<Runnable>(),
                            Executors.defaultThreadFactory(), new ThreadPoolExecutor.AbortPolicy());
                }
            }
        }
        return executor;
    }
}
