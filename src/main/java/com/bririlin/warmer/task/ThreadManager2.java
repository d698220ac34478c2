/*
 * Static helpers that run work either on a fixed thread pool or on the main thread through a
 * lazily created NamedHandler. execute wraps a task in ThreadManager$2 for the pool. post chains
 * ThreadManager$4 and ThreadManager$3 so that the task runs on the main handler's thread, and
 * records the task in pendingTasks until it starts. The companion runnables read mainHandler and
 * pendingTasks directly, so both are shared package state.
 */
package com.bririlin.warmer.task;

import android.os.Looper;

import app.handler.NamedHandler;

import device.BrowserArchProvider;

import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadManager2 {
    /**
     * Pool size is the CPU count plus two; for example, 4 cores give 6 threads.
     */
    static ExecutorService executor = Executors.newFixedThreadPool(BrowserArchProvider.getCpuCount() + 2);
    static ThreadHook hook = new ThreadHook() {
    };
    static NamedHandler mainHandler;
    static HashMap<Object, RunnableHolder> pendingTasks = new HashMap<>();

    private static class RunnableHolder {
        private Runnable runnable;

        public RunnableHolder(Runnable runnable, Integer num) {
            this.runnable = runnable;
        }
    }

    public interface ThreadHook {
    }

    /**
     * Synchronized so that concurrent first calls create only one handler.
     */
    public static synchronized void initMainHandler() {
        if (mainHandler == null) {
            mainHandler = new NamedHandler("BackgroundHandler.MainThreadHandler".concat(" + 38"), Looper.getMainLooper());
        }
    }

    /**
     * Tasks submitted after shutdown, or rejected by the pool, are dropped without running or
     * logging.
     */
    public static void execute(Runnable runnable) {
        try {
            if (!executor.isShutdown()) {
                executor.execute(new ThreadManager$2(10, runnable, null, null));
            }
        } catch (Exception e) {
        }
    }

    public static void post(Runnable runnable) {
        if (runnable != null) {
            if (mainHandler == null) {
                initMainHandler();
            }
            NamedHandler namedHandler = mainHandler;
            if (namedHandler != null) {
                boolean onMain = false;
                int priority = 2;
                Looper myLooper = Looper.myLooper();
                if (myLooper == null) {
                    myLooper = mainHandler.getLooper();
                }
                Looper looper = myLooper;
                Runnable mainTask = new ThreadManager$3(runnable, 0, priority, null, onMain, looper);
                Runnable postTask = new ThreadManager$4(null, onMain, looper, namedHandler, mainTask);
                synchronized (pendingTasks) {
                    // Keyed by the caller's runnable. Posting the same runnable twice before it
                    // starts keeps only the newer wrapper, and ThreadManager$3 removes the key
                    // when the task begins.
                    pendingTasks.put(runnable, new RunnableHolder(postTask, Integer.valueOf(priority)));
                }
                namedHandler.postDelayed(postTask, 0);
            }
        }
    }
}
