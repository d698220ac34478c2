/*
 * Scheduled thread pool that caps worker keep-alive at ExecutorConfig.sKeepAliveTimeMills and lets
 * core threads time out when ExecutorConfig selects the optimized strategy, so an idle pool
 * releases its threads. Every constructor calls init after the superclass constructor. The
 * setKeepAliveTime override keeps later calls under the same cap.
 */
package com.uc.threadpool;

import com.uc.threadpool.common.Common;
import com.uc.threadpool.config.ExecutorConfig;

import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

public class UCScheduledThreadPoolExecutor extends ScheduledThreadPoolExecutor {

    private static final String TAG = "UCScheduledThread";
    // strategy captured by init()
    private int fake;

    /**
     * init() is called here, so the optimized strategy applies as in the other constructors.
     */
    public UCScheduledThreadPoolExecutor(int corePoolSize) {
        super(corePoolSize);
        init();
    }

    /**
     * fake is assigned first because the setKeepAliveTime call below reads it; a keep-alive of 0
     * or one above the cap becomes the cap. The positive check guards
     * allowCoreThreadTimeOut(true), which ThreadPoolExecutor rejects with IllegalArgumentException
     * for a zero keep-alive, as happens when the cap is configured as 0.
     */
    private void init() {
        fake = ExecutorConfig.sThreadOptStrategy;
        if (fake != Common.OPT_THREAD_STRATEGY) {
            return;
        }
        TimeUnit unit = TimeUnit.MILLISECONDS;
        long keepAlive = getKeepAliveTime(unit);
        if (keepAlive == 0 || keepAlive > ExecutorConfig.sKeepAliveTimeMills) {
            setKeepAliveTime(ExecutorConfig.sKeepAliveTimeMills, unit);
        }
        if (getKeepAliveTime(unit) > 0) {
            allowCoreThreadTimeOut(true);
        }
        logD("init");
    }

    private void logD(String text) {
    }

    /**
     * The strategy is the one captured at construction, but the cap is reread on every call. For
     * example, 1 minute is 60000 ms and becomes 5000 ms with the default cap, while shorter times
     * pass unchanged.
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

    public UCScheduledThreadPoolExecutor(int corePoolSize, ThreadFactory threadFactory) {
        super(corePoolSize, threadFactory);
        init();
    }

    public UCScheduledThreadPoolExecutor(int corePoolSize, RejectedExecutionHandler handler) {
        super(corePoolSize, handler);
        init();
    }

    public UCScheduledThreadPoolExecutor(int corePoolSize, ThreadFactory threadFactory, RejectedExecutionHandler handler) {
        super(corePoolSize, threadFactory, handler);
        init();
    }
}
