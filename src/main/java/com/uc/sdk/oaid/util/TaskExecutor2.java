/*
 * Supplies a thread factory that names each thread with a process-wide counter and makes it a
 * minimum-priority daemon thread.
 */
package com.uc.sdk.oaid.util;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 为OAID任务创建低优先级的守护线程
 */
public class TaskExecutor2 {
    // 计数器
    private static final AtomicInteger threadCount = new AtomicInteger();

    static class DaemonThreadFactory implements ThreadFactory {

        @Override
        public Thread newThread(Runnable r) {
            // The counter is static and starts at 0, so names run oaid-thread:0, oaid-thread:1 and
            // so on across all factory instances.
            int count = threadCount.getAndIncrement();
            Thread t = new Thread(r, "oaid-thread:" + count);

            t.setPriority(Thread.MIN_PRIORITY);
            t.setDaemon(true);

            return t;
        }
    }

}
