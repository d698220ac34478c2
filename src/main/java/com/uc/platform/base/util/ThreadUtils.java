/*
 * Runs work on a shared fixed-size thread pool and posts work to the main thread's looper,
 * optionally chaining a main-thread step after background work.
 */
package com.uc.platform.base.util;

import android.os.Looper;

import app.thread4.NamedHandler;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadUtils {

    public static void execute(Runnable runnable) {
        sThreadPool.execute(runnable);
    }
    public static void runOnUiThread(Runnable runnable, long delayMillis) {
        mainHandler.postDelayed(runnable, delayMillis);
    }
    public static void execute(final Runnable threadTask, final Runnable mainTask) {
        sThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                threadTask.run();
                // Posted only after threadTask returns; if it throws, mainTask is never posted.
                runOnUiThread(mainTask);
            }
        });
    }

    public static void runOnUiThread(Runnable runnable) {
        mainHandler.post(runnable);
    }

    private static final String TAG = ThreadUtils.class.getName();
    /**
     * Twice the CPU count with a floor of 4, e.g. 1 or 2 cores give 4 and 8 cores give 16.
     */
    private static final int THREAD_POOl_SIZE = Math.max(2 * Runtime.getRuntime().availableProcessors(), 4);
    private static ExecutorService sThreadPool = Executors.newFixedThreadPool(THREAD_POOl_SIZE);
    private static NamedHandler mainHandler = new NamedHandler(TAG, Looper.getMainLooper());
}
