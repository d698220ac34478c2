// Stand-in for the maker's task-scheduler executor pools (not served by any registry): one pool per task type,
// built on java.util.concurrent; the scheduler pool is wrapped by Guava's MoreExecutors (served) so it can schedule.
package com.alibaba.android.onescheduler.threadpool;

import com.google.common.util.concurrent.ListeningScheduledExecutorService;
import com.google.common.util.concurrent.MoreExecutors;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public class ExecutorProvider {
    private static final int CPU_COUNT = Math.max(1, Runtime.getRuntime().availableProcessors());

    private final ExecutorService ioExecutor = Executors.newCachedThreadPool(factory("OST-IO"));
    private final ExecutorService cpuExecutor = Executors.newFixedThreadPool(CPU_COUNT + 1, factory("OST-CPU"));
    private final ExecutorService rpcExecutor = Executors.newCachedThreadPool(factory("OST-RPC"));
    private final ExecutorService defaultExecutor = Executors.newCachedThreadPool(factory("OST-Normal"));
    private final ListeningScheduledExecutorService schedulerExecutor =
            MoreExecutors.listeningDecorator(Executors.newScheduledThreadPool(2, factory("OST-Timer")));

    public static ExecutorProvider getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public Executor getIoExecutor() {
        return ioExecutor;
    }

    public Executor getCpuExecutor() {
        return cpuExecutor;
    }

    public Executor getRpcExecutor() {
        return rpcExecutor;
    }

    public Executor getSchedulerExecutor() {
        return schedulerExecutor;
    }

    public Executor getDefaultExecutor() {
        return defaultExecutor;
    }

    private static ThreadFactory factory(final String prefix) {
        final AtomicInteger count = new AtomicInteger();
        return r -> {
            Thread thread = new Thread(r, prefix + "-" + count.incrementAndGet());
            thread.setDaemon(true);
            return thread;
        };
    }

    private static class InstanceHolder {
        private static final ExecutorProvider INSTANCE = new ExecutorProvider();
    }
}
