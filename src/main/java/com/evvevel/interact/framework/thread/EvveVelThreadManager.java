package com.evvevel.interact.framework.thread;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs the interaction module's work on its queues: {@link #THREAD_WORK} is one background thread that keeps posted
 * work in order (message parsing), {@link #THREAD_UI} is the main thread (results and message dispatch),
 * {@link #THREAD_NETWORK} is a pool for requests. Any other queue number runs on the network pool.
 */
public final class EvveVelThreadManager {
    public static final int THREAD_WORK = 1;
    public static final int THREAD_UI = 2;
    public static final int THREAD_NETWORK = 3;

    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    private static final ExecutorService WORK_EXECUTOR = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "evvevel-work");
        thread.setDaemon(true);
        return thread;
    });

    private static final ExecutorService NETWORK_EXECUTOR = Executors.newCachedThreadPool(runnable -> {
        Thread thread = new Thread(runnable, "evvevel-network");
        thread.setDaemon(true);
        return thread;
    });

    private EvveVelThreadManager() {
    }

    public static void post(int type, Runnable runnable) {
        if (runnable == null) {
            return;
        }
        switch (type) {
            case THREAD_UI:
                MAIN_HANDLER.post(runnable);
                break;
            case THREAD_WORK:
                WORK_EXECUTOR.execute(runnable);
                break;
            default:
                NETWORK_EXECUTOR.execute(runnable);
                break;
        }
    }

    public static void postUI(Runnable runnable) {
        post(THREAD_UI, runnable);
    }
}
