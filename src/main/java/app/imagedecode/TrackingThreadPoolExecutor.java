/*
 * Thread pool that records, for each running task, its start time and the thread running it, in
 * two concurrent maps keyed by the task. Entries are added just before a task runs and removed
 * once it finishes, so the maps hold only tasks currently executing.
 */
package app.imagedecode;

import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class TrackingThreadPoolExecutor extends ThreadPoolExecutor {

    private ConcurrentHashMap<Runnable, Long> startTimes = new ConcurrentHashMap<>();
    private ConcurrentHashMap<Runnable, Thread> threads = new ConcurrentHashMap<>();

    public TrackingThreadPoolExecutor(int corePoolSize, int maximumPoolSize, long keepAliveTime, TimeUnit unit,
                                      BlockingQueue<Runnable> workQueue, ThreadFactory threadFactory) {
        super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue, threadFactory);
    }

    @Override
    protected void afterExecute(Runnable r, Throwable t) {
        startTimes.remove(r);
        threads.remove(r);
    }

    @Override
    protected void beforeExecute(Thread t, Runnable r) {
        // Runs on the worker thread just before the task starts.
        startTimes.put(r, System.currentTimeMillis());
        threads.put(r, t);
    }

    @Override
    public void execute(Runnable runnable) {
        for (Map.Entry<Runnable, Long> entry : startTimes.entrySet()) {
            long diff = System.currentTimeMillis() - entry.getValue();
        }

        super.execute(runnable);
    }

}
