/*
 * Runs tasks on one of four Android Handler threads picked by an integer: the main thread or one
 * of three HandlerThreads (network, background, stat) that are started lazily on first use.
 * postTask wraps each task so that, once it has run, an optional callback is posted to the main
 * thread or back to the posting thread. Pending wrappers are tracked in a shared map keyed by the
 * task.
 */
package com.belnotec.adversdk.base;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Process;

import java.util.HashMap;

/**
 * 线程管理
 */
public class ThreadManager {

    private static HandlerThread networkThread;
    private static HandlerThread backgroundThread;
    private static HandlerThread statThread;

    private static Handler networkHandler;
    private static Handler backgroundHandler;
    private static Handler statHandler;
    private static Handler mainHandler;

    /**
     * Maps each posted task to its wrapper; access is guarded by synchronizing on the map itself,
     * and posting the same task again replaces its entry.
     */
    private static HashMap<Object, PendingTask> pendingTasks = new HashMap<>();

    /**
     * The init methods are synchronized and recheck for null, so racing first callers start only
     * one thread per kind; the unsynchronized check in postTask is only a fast path.
     */
    private static synchronized void initBackgroundHandler() {
        if (backgroundHandler == null) {
            backgroundThread = new HandlerThread("mixed_ad_network_handler", Process.THREAD_PRIORITY_DEFAULT);
            backgroundThread.start();
            backgroundHandler = new Handler(backgroundThread.getLooper());
        }
    }

    public static synchronized void initMainHandler() {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
    }

    private static synchronized void initNetworkHandler() {
        if (networkHandler == null) {
            networkThread = new HandlerThread("mixed_ad_network_handler", Process.THREAD_PRIORITY_DEFAULT);
            networkThread.start();
            networkHandler = new Handler(networkThread.getLooper());
        }
    }

    private static synchronized void initStatHandler() {
        if (statThread == null) {
            statThread = new HandlerThread("mixed_ad_stat_handler", Process.THREAD_PRIORITY_DEFAULT);
            statThread.start();
            statHandler = new Handler(statThread.getLooper());
        }
    }

    public static void post2(int thread, Runnable task) {
        postTask(thread, task, null, false, 0);
    }

    /**
     * @param thread         线程：0 主线程，1 网络线程，2 后台线程，3 统计线程，其他为主线程
     * @param task           实际执行的任务
     * @param callback       执行结束后的回调
     * @param isSameThread   为 true 时在主线程执行回调，否则在调用方所在线程执行回调
     * @param timeInMillis   延迟时间
     */
    public static void postTask(int thread, final Runnable task, final Runnable callback,
                                final boolean isSameThread, long timeInMillis) {
        if (task == null) {
            return;
        }
        // The main handler is set up first whatever thread is chosen, because the caller-looper
        // fallback and the callback dispatch below both use it.
        if (mainHandler == null) {
            initMainHandler();
        }
        Handler handler;
        switch (thread) {
            case 0: {
                handler = mainHandler;
                break;
            }
            case 1: {
                if (networkHandler == null) {
                    initNetworkHandler();
                }
                handler = networkHandler;
                break;
            }
            case 2: {
                if (backgroundHandler == null) {
                    initBackgroundHandler();
                }
                handler = backgroundHandler;
                break;
            }
            case 3: {
                if (statHandler == null) {
                    initStatHandler();
                }
                handler = statHandler;
                break;
            }
            // Any value outside 0 to 3, for example 7 or -1, runs on the main thread.
            default:
                handler = mainHandler;
        }
        if (handler == null) {
            return;
        }
        // The caller's looper is captured at post time; a posting thread without a looper, such as
        // a plain worker thread, falls back to the main looper. With isSameThread it stays null,
        // as the callback then goes to main.
        final Looper callerLooper = isSameThread ? null : (Looper.myLooper() != null ? Looper.myLooper() : mainHandler.getLooper());
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // The entry is removed as soon as the wrapper starts, before the task itself runs.
                synchronized (pendingTasks) {
                    pendingTasks.remove(task);
                }
                // Anything the task throws is caught, so the callback is still posted after a
                // failing task.
                try {
                    task.run();
                } catch (Throwable e) {
                }
                if (callback != null) {
                    // Main-thread callers and isSameThread both go through mainHandler; otherwise
                    // a new Handler on the captured looper sends the callback back to the posting
                    // thread.
                    if (isSameThread
                            || callerLooper == mainHandler.getLooper()) {
                        mainHandler.post(callback);
                    } else {
                        new Handler(callerLooper).post(callback);
                    }
                }
            }
        };
        synchronized (pendingTasks) {
            pendingTasks.put(task, new PendingTask(runnable, thread));
        }

        // The delay is in milliseconds; 0 queues the wrapper behind whatever is already due on
        // that thread.
        handler.postDelayed(runnable, timeInMillis);
    }

    /**
     * 待执行的任务
     */
    private static class PendingTask {

        private Runnable task;

        PendingTask(Runnable task, Integer type) {
            this.task = task;
        }
    }
}
