/*
 * ThreadPoolExecutor that applies the same optimized-strategy policy as
 * UCScheduledThreadPoolExecutor. After the superclass has stored the caller's sizes, queue and
 * keep-alive, init shortens or fills in the keep-alive from ExecutorConfig and turns on
 * core-thread timeout. Before init runs, fake holds 0, which matches no Common strategy, so the
 * overridden setKeepAliveTime passes values through unchanged.
 */
package com.uc.threadpool;

import com.uc.threadpool.common.Common;
import com.uc.threadpool.config.ExecutorConfig;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class UCThreadPoolExecutor extends ThreadPoolExecutor {

    private static final String TAG = "UCThreadPoolExecutor";
    // strategy captured by init()
    private int fake;

    public UCThreadPoolExecutor(int corePoolSize, int maximumPoolSize, long keepAliveTime, TimeUnit unit, BlockingQueue<Runnable> workQueue) {
        super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue);
        // init must follow super because it reads the keep-alive the superclass stored; for
        // example, a 60-second cached pool ends up at 5000 ms with the default cap.
        init();
        logD("UCThreadPoolExecutor1: " + corePoolSize + " maximumPoolSize " + maximumPoolSize + " keepAliveTime " + keepAliveTime);
    }

    private void init() {
        fake = ExecutorConfig.sThreadOptStrategy;
        if (fake != Common.OPT_THREAD_STRATEGY) {
            return;
        }
        TimeUnit unit = TimeUnit.MILLISECONDS;
        long keepAlive = getKeepAliveTime(unit);
        // A zero keep-alive and one above the cap are both replaced with the cap, so with a
        // positive cap the keep-alive afterwards is above 0 and no more than the cap.
        if (keepAlive == 0 || keepAlive > ExecutorConfig.sKeepAliveTimeMills) {
            setKeepAliveTime(ExecutorConfig.sKeepAliveTimeMills, unit);
        }
        // Only enabled for a positive keep-alive, since allowCoreThreadTimeOut(true) throws
        // IllegalArgumentException otherwise.
        if (getKeepAliveTime(unit) > 0) {
            allowCoreThreadTimeOut(true);
        }
    }

    private void logD(String text) {
    }

    /**
     * Converting to milliseconds lets a value in any unit be compared with the cap; for example,
     * 10 seconds becomes 10000 ms and is replaced by 5000 ms with the default cap. The cap is
     * reread from ExecutorConfig on each call.
     */
    @Override
    public void setKeepAliveTime(long time, TimeUnit unit) {
        if (fake == Common.OPT_THREAD_STRATEGY) {
            long timeMs = unit.toMillis(time);
            if (timeMs > ExecutorConfig.sKeepAliveTimeMills) {
                unit = TimeUnit.MILLISECONDS;
                time = ExecutorConfig.sKeepAliveTimeMills;
            }
        }
        super.setKeepAliveTime(time, unit);
    }

    public UCThreadPoolExecutor(int corePoolSize, int maximumPoolSize, long keepAliveTime, TimeUnit unit, BlockingQueue<Runnable> workQueue, ThreadFactory threadFactory) {
        super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue, threadFactory);
        init();
        logD("UCThreadPoolExecutor2: " + corePoolSize + " maximumPoolSize " + maximumPoolSize + " keepAliveTime " + keepAliveTime);
    }

    public UCThreadPoolExecutor(int corePoolSize, int maximumPoolSize, long keepAliveTime, TimeUnit unit, BlockingQueue<Runnable> workQueue, RejectedExecutionHandler handler) {
        super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue, handler);
        init();
        logD("UCThreadPoolExecutor3: " + corePoolSize + " maximumPoolSize " + maximumPoolSize + " keepAliveTime " + keepAliveTime);
    }

    public UCThreadPoolExecutor(int corePoolSize, int maximumPoolSize, long keepAliveTime, TimeUnit unit, BlockingQueue<Runnable> workQueue, ThreadFactory threadFactory, RejectedExecutionHandler handler) {
        super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue, threadFactory, handler);
        init();
        logD("UCThreadPoolExecutor4: " + corePoolSize + " maximumPoolSize " + maximumPoolSize + " keepAliveTime " + keepAliveTime);
    }
}
