package com.uc.util.base.thread;

import com.alrivik.util.ThreadStatHelper;

import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Thread pool that measures how long each task waited in the queue before running.
 */
public class UCCustomExecutorService extends ThreadPoolExecutor {
    public interface ExecutionMonitor {
    }

    private final Map<Integer, Long> startTimes = new java.util.concurrent.ConcurrentHashMap<>();
    private static ExecutionMonitor monitor;
    private String poolName;

    public static void setExecutionMonitor(ExecutionMonitor monitor) {
        UCCustomExecutorService.monitor = monitor;
    }

    public UCCustomExecutorService(String poolName, int corePoolSize, int maximumPoolSize, long keepAliveTime, TimeUnit unit, BlockingQueue<Runnable> workQueue) {
        super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue);
        this.poolName = poolName;
    }

    @Override
    public void execute(final Runnable task) {
        final long enqueueTime = System.currentTimeMillis();
        Runnable wrappedTask = new Runnable() {
            @Override
            public void run() {
                long startTime = System.currentTimeMillis();
                // Each submission keeps its own enqueue time.
                Long queueTime = enqueueTime;
                // Wait time is reported only when a monitor has been set, though the report does
                // not go through the monitor.
                if (queueTime != null && monitor != null) {
                    ThreadStatHelper.reportThreadWait(poolName, 0, startTime - queueTime);
                }
                try {
                    task.run();
                } finally {
                    // Runs even if the task throws, so its start time leaves the map.
                    startTimes.remove(task.hashCode());
                }
            }
        };
        startTimes.put(task.hashCode(), System.currentTimeMillis());
        super.execute(wrappedTask);
    }
}
