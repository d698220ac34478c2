/*
 * Wraps every task given to execute so that, once it starts and a monitor is set, its queue wait
 * in milliseconds is reported under the pool name through ThreadStatHelper; submit passes through
 * here too.
 */
package com.uc.util.base.thread;

import com.alrivik.util.ThreadStatHelper;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class UCCustomExecutorService extends ThreadPoolExecutor {
    public interface ExecutionMonitor {
    }

    /**
     * Static, so one setting switches reporting for every pool; the interface has no methods and
     * only gates the report.
     */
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
        // Each submission keeps its own enqueue time.
        final long queueTime = System.currentTimeMillis();
        Runnable wrappedTask = new Runnable() {
            @Override
            public void run() {
                long startTime = System.currentTimeMillis();
                if (monitor != null) {
                    // E.g. queued at 1000 and started at 1040 reports a wait of 40.
                    ThreadStatHelper.reportThreadWait(poolName, 0, startTime - queueTime);
                }
                task.run();
            }
        };
        super.execute(wrappedTask);
    }
}
