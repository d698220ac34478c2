/*
 * Static helpers for running work off or on the main thread. execute queues work on a shared pool.
 * runOnMainThread runs the task at once when already on the main thread and otherwise posts it to
 * the main looper.
 */
package com.uc.base.net.config;

import android.os.Handler;
import android.os.Looper;

import java.util.Objects;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class Threads {
    private static Thread mainThread = Looper.getMainLooper().getThread();
    private static Handler mainHandler = new Handler(Looper.getMainLooper());

    private static String BACKGROUND_THREAD_POOL = "BackgroundThreadPool";

    /**
     * Has 3 core threads and up to 8, with extra threads ending after 30 s idle. Threads beyond
     * the third start only once the 256-slot queue is full. Threads are daemons at priority 3, and
     * rejected tasks go to the handler, which does not run them.
     */
    private static final ThreadPoolExecutor threadPool = new ThreadPoolExecutor(3, 8, 30L, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(256), new NThreadFactory(BACKGROUND_THREAD_POOL, 3), new Threads.LogRejectedExecutionHandler(BACKGROUND_THREAD_POOL));

    public static void execute(Runnable runnable) {
        threadPool.execute(runnable);
    }

    public static boolean isOnMainThread() {
        return mainThread == Thread.currentThread();
    }

    public static void runOnMainThread(Runnable runnable) {
        if (isOnMainThread()) {
            // Runs synchronously in this case, so the task has finished when the call returns; the
            // posted path is asynchronous.
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }

    }

    private static class LogRejectedExecutionHandler implements RejectedExecutionHandler {
        private String name;

        public LogRejectedExecutionHandler(String name) {
            this.name = name;
        }

        @Override
        public void rejectedExecution(Runnable runnable, ThreadPoolExecutor executor) {
            Objects.toString(runnable);
            executor.toString();
        }
    }
}
