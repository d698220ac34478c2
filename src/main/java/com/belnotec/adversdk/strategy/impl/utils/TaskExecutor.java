/*
 * Process-wide singleton that runs Runnables on one of three lazily created targets: a fixed pool
 * of four low-priority daemon threads, a single-thread executor, or a Handler on the main looper.
 * Each submission is wrapped so that a Throwable from the task is caught and reported with the
 * pool's name instead of reaching the thread. The two executors are created under the instance
 * lock on first use, and nothing here shuts them down.
 */
package com.belnotec.adversdk.strategy.impl.utils;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import java.util.HashMap;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

import ad.strategy2.AlnoLixReporter;

/**
 * 按任务类型（多线程、单线程或UI）将任务放入相应的任务池中执行。
 */
public class TaskExecutor {


    /**
     * Static, so thread numbers keep rising across factory instances: ad-thread:0, ad-thread:1 and
     * so on.
     */
    private static final AtomicInteger threadCounter = new AtomicInteger();

    private Handler mainHandler;

    private ExecutorService fixedThreadPool;

    private ExecutorService singleThreadPool;

    /**
     * Package-private; getInstance hands out the shared instance, created when InstanceHolder is
     * first loaded.
     */
    TaskExecutor() {
    }

    public static TaskExecutor getInstance() {
        return TaskExecutor.InstanceHolder.INSTANCE;
    }

    /**
     * 多线程任务 异步线程使用这个，这里执行的方法里面，如果需要执行ui的方法 ，那么 先做耗时的逻辑，然后调用ui线程 去执行ui方法
     */
    /** Same as {@link #executeOnPool}. */
    public void execute(Runnable task) {
        executeOnPool(task);
    }

    public void executeOnPool(final Runnable task) {
        Executor pool;
        // The lock makes concurrent first callers agree on one pool; the task itself is submitted
        // outside the lock.
        synchronized (this) {
            if (fixedThreadPool == null) {
                // At most four threads; further tasks wait in the pool's queue in submission
                // order.
                fixedThreadPool = Executors.newFixedThreadPool(4, new AdThreadFactory());
            }
            pool = fixedThreadPool;
        }
        pool.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    task.run();
                } catch (Throwable t) {
                    HashMap<String, String> map = new HashMap<>(8);
                    map.put("pool", "normal");
                    map.put("msg", t.getMessage());
                    AlnoLixReporter.getInstance().reportError("task_execute", map);
                }
            }
        });
    }

    /**
     * 单线程执行，每次只执行一个操作
     */
    public void executeSingle(final Runnable task) {
        Executor pool;
        synchronized (this) {
            if (singleThreadPool == null) {
                // Tasks here run one at a time in submission order, on threads from the default
                // factory rather than AdThreadFactory.
                singleThreadPool = Executors.newSingleThreadExecutor();
            }
            pool = singleThreadPool;
        }
        pool.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    task.run();
                } catch (Throwable t) {
                    HashMap<String, String> map = new HashMap<>(8);
                    map.put("pool", "single");
                    map.put("msg", t.getMessage());
                    AlnoLixReporter.getInstance().reportError("task_execute", map);
                }
            }
        });

    }


    public void executeOnUi(final Runnable task) {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        // post queues the task on the main thread even when called from it, so the task always
        // runs later, never inline.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    task.run();
                } catch (Throwable t) {
                    HashMap<String, String> map = new HashMap<>(8);
                    map.put("pool", "ui");
                    map.put("msg", t.getMessage());
                    AlnoLixReporter.getInstance().reportError("task_execute", map);
                }
            }
        });
    }

    static class AdThreadFactory implements ThreadFactory {

        @Override
        public Thread newThread(@NonNull Runnable runnable) {
            int i = threadCounter.getAndIncrement();
            Thread ret = new Thread(runnable, "ad-thread:" + i);
            // Minimum priority keeps these threads from competing with the UI, and daemon status
            // keeps them from holding the JVM open at exit.
            ret.setPriority(Thread.MIN_PRIORITY);
            ret.setDaemon(true);
            return ret;
        }
    }

    private static class InstanceHolder {
        private static final TaskExecutor INSTANCE = new TaskExecutor();
    }

}
