/*
 * Runs SDK work on lazily created executors: a four-thread general pool, a four-thread scheduled
 * pool, a single-thread executor for serial work, and the main looper. The scheduled pool takes
 * tasks directly or after a delay through a dedicated handler thread. Every task is wrapped so
 * that any throwable is reported to StatReporter as a "task_execute" error with the pool name and
 * message. It is then rethrown only when ConfigManager2 reports debug mode. setExecutors can swap
 * in outside executors and the delay handler before or after first use.
 */
package com.uc.sdk.cms.utils;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.uc.sdk.cms.config.ConfigManager2;
import com.uc.sdk.cms.ut.StatReporter;

import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public class TaskExecutor {

    /**
     * Static and shared by every CmsThreadFactory, so thread names stay unique across the general
     * and scheduled pools, for example cms-thread:0 in one and cms-thread:1 in the other.
     */
    private static final AtomicInteger threadCounter = new AtomicInteger();
    private Handler uiHandler;
    private Handler delayHandler;
    private ExecutorService normalPool;
    private ExecutorService scheduledPool;
    private ExecutorService singlePool;

    private TaskExecutor() {
    }

    public static TaskExecutor getInstance() {
        return SingletonHolder.instance;
    }

    public void executeInPool(Runnable task) {
        ExecutorService pool;
        // Creation and read happen under the lock, so concurrent first calls share one pool, and
        // the task is submitted after the lock is released.
        synchronized (this) {
            if (normalPool == null) {
                normalPool = Executors.newFixedThreadPool(4, new CmsThreadFactory());
            }
            pool = normalPool;
        }
        pool.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    task.run();
                } catch (Throwable t) {
                    HashMap<String, String> statMap = new HashMap<>(8);
                    statMap.put("pool", "normal");
                    statMap.put("msg", t.getMessage());
                    StatReporter.getInstance().reportError("task_execute", statMap);
                    // In debug mode the throwable escapes to the worker thread, which ends that
                    // thread, and the fixed pool starts a replacement. Otherwise the throwable is
                    // swallowed after reporting.
                    if (ConfigManager2.getInstance().isDebug()) {
                        throw t;
                    }
                }
            }
        });
    }

    public void executeDelayed(final Runnable task, long delay) {
        // A delay of zero or less skips the handler. Either way the task itself runs on the
        // scheduled pool, never on the dispatch thread.
        if (delay <= 0) {
            executeScheduled(task);
        } else {
            // The handler is created and read under the lock, so concurrent first calls share one
            // dispatch thread.
            Handler handler;
            synchronized (this) {
                if (delayHandler == null) {
                    HandlerThread thread = new HandlerThread("cms-task-dispatch");
                    thread.start();
                    delayHandler = new Handler(thread.getLooper());
                }
                handler = delayHandler;
            }
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    executeScheduled(task);
                }
            }, delay);
        }
    }

    public void executeScheduled(Runnable task) {
        ExecutorService pool;
        synchronized (this) {
            if (scheduledPool == null) {
                scheduledPool = Executors.newFixedThreadPool(4, new CmsThreadFactory());
            }
            pool = scheduledPool;
        }
        pool.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    task.run();
                } catch (Throwable t) {
                    HashMap<String, String> statMap = new HashMap<>(8);
                    statMap.put("pool", "normal-sch");
                    statMap.put("msg", t.getMessage());
                    StatReporter.getInstance().reportError("task_execute", statMap);
                    if (ConfigManager2.getInstance().isDebug()) {
                        throw t;
                    }
                }
            }
        });
    }

    public void executeSingle(Runnable task) {
        ExecutorService pool;
        synchronized (this) {
            if (singlePool == null) {
                // Uses the default thread factory, so unlike the other pools its thread is
                // non-daemon, runs at normal priority and is not named cms-thread.
                singlePool = Executors.newSingleThreadExecutor();
            }
            pool = singlePool;
        }
        pool.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    task.run();
                } catch (Throwable t) {
                    HashMap<String, String> statMap = new HashMap<>(8);
                    statMap.put("pool", "single");
                    statMap.put("msg", t.getMessage());
                    StatReporter.getInstance().reportError("task_execute", statMap);
                    if (ConfigManager2.getInstance().isDebug()) {
                        throw t;
                    }
                }
            }
        });
    }

    public void executeOnUi(Runnable task) {
        // The handler is bound to the main looper, so tasks run on the UI thread in the order they
        // were posted. In debug mode a rethrown throwable propagates out of the main thread's
        // message dispatch.
        if (uiHandler == null) {
            uiHandler = new Handler(Looper.getMainLooper());
        }
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    task.run();
                } catch (Throwable t) {
                    HashMap<String, String> statMap = new HashMap<>(8);
                    statMap.put("pool", "ui");
                    statMap.put("msg", t.getMessage());
                    StatReporter.getInstance().reportError("task_execute", statMap);
                    if (ConfigManager2.getInstance().isDebug()) {
                        throw t;
                    }
                }
            }
        });
    }

    /**
     * Replaces the pool and handler references without shutting down the previous ones. A null
     * argument leaves that slot empty, so the next call of that kind creates the default again.
     * The UI handler cannot be replaced here.
     */
    public void setExecutors(ExecutorService normalPool, ExecutorService scheduledPool, ExecutorService singlePool, Handler delayHandler) {
        this.normalPool = normalPool;
        this.scheduledPool = scheduledPool;
        this.singlePool = singlePool;
        this.delayHandler = delayHandler;
    }

    /**
     * Daemon threads at minimum priority, so they do not keep the JVM from exiting and run at the
     * lowest scheduling priority.
     */
    static class CmsThreadFactory implements ThreadFactory {

        @Override
        public Thread newThread(@NonNull Runnable r) {
            int cur = threadCounter.getAndIncrement();
            Thread thread = new Thread(r, "cms-thread:" + cur);
            thread.setPriority(Thread.MIN_PRIORITY);
            thread.setDaemon(true);
            return thread;
        }
    }

    private static class SingletonHolder {
        private static final TaskExecutor instance = new TaskExecutor();
    }
}
