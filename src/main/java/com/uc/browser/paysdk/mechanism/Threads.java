package com.uc.browser.paysdk.mechanism;

import android.os.Handler;
import android.os.Looper;

import util.threads.NamedThreadFactory;

import pay.sdk.PayLogger;

import java.util.Objects;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class Threads {
    /**
     * With a bounded queue of 256, threads grow past 3 core up to 8 only once the queue is full.
     * Tasks that arrive after that go to the reject handler and are dropped.
     */
    private static final ThreadPoolExecutor backgroundPool = new ThreadPoolExecutor(3, 8, 30, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(256), new NamedThreadFactory("BackgroundThreadPool", 3), new LoggingRejectHandler("BackgroundThreadPool"));

    public static void executeInBackground(Runnable runnable) {
        backgroundPool.execute(runnable);
    }

    private static Thread mainThread;
    private static Handler mainHandler;
    /**
     * This single thread runs every runSerially task in submission order. A task that blocks holds
     * up all the tasks behind it.
     */
    private static final ExecutorService serialExecutor = Executors.newSingleThreadExecutor();

    static {
        // The main looper and its thread are captured once, when the class loads.
        Looper mainLooper = Looper.getMainLooper();
        mainThread = mainLooper.getThread();
        mainHandler = new Handler(mainLooper);
    }

    /**
     * Runs a {@link Runnable} on the main thread. If
     * the caller is on the main thread, then the {@link Runnable} is executed
     * immediately, otherwise the {@link Runnable} is enqueued for execution on
     * the main thread.
     *
     * @param runnable A {@link Runnable} to be executed on the main thread.
     */
    public static void runOnMainThread(final Runnable runnable) {
        boolean isOnMainThread = mainThread == Thread.currentThread();

        if (isOnMainThread) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }

    /**
     * Executes the provided {@code runnable} on the shared
     * {@link #serialExecutor}.
     */
    public static void runSerially(final Runnable runnable) {
        // The wrapper catches every Throwable so that one failing task is logged and does not
        // reach the executor thread; later tasks still run.
        Runnable runnableWithExceptionHandler = new Runnable() {
            @Override
            public void run() {
                try {
                    runnable.run();
                } catch (Throwable t) {
                    PayLogger.logPayError(null, "Threads", "runWithQueue", t);
                }
            }
        };
        serialExecutor.execute(runnableWithExceptionHandler);
    }


    private static class LoggingRejectHandler implements RejectedExecutionHandler {
        @SuppressWarnings("UnusedDeclaration")
        public LoggingRejectHandler(String name) {
        }

        @Override
        public void rejectedExecution(Runnable runnable, ThreadPoolExecutor executor) {
            StringBuilder warnInfo = new StringBuilder(256);
            warnInfo.append("task ").append(Objects.toString(runnable)).append(" rejected from ").append(executor.toString());
        }
    }
}
