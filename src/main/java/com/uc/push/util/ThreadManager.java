/*
 * Runs tasks on one of four lazily created queues: three dedicated HandlerThreads (background,
 * work and wa) and the main looper. post wraps each task so that, once it has run, an optional
 * callback is posted either to the main thread or back to the looper of the thread that posted it.
 * Each task stays in a shared pending map from posting until it starts, and every access to that
 * map synchronizes on it.
 */
package com.uc.push.util;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Process;

import java.util.HashMap;

public class ThreadManager {
    private static HandlerThread backgroundThread;
    private static Handler backgroundHandler;
    private static HandlerThread workThread;
    private static Handler workHandler;
    private static HandlerThread waThread;
    private static Handler waHandler;
    private static Handler mainHandler;

    public static final int BACKGROUND_QUEUE = 0;
    public static final int WORK_QUEUE = 1;
    public static final int MAIN_QUEUE = 2;
    public static final int WA_QUEUE = 3;

    /**
     * Maps each posted Runnable to its wrapper while the task waits in a queue.
     */
    private static HashMap<Object, TaskHolder> pendingTasks = new HashMap<Object, TaskHolder>();

    /**
     * Synchronized, with a null re-check, so concurrent first posts create only one thread; the
     * handler is built on the started thread's looper.
     */
    private static synchronized void initBackground() {
        if (backgroundThread == null) {
            backgroundThread = new HandlerThread("BackgroundHandler",
                    Process.THREAD_PRIORITY_BACKGROUND);
            backgroundThread.start();
            backgroundHandler = new Handler(backgroundThread.getLooper());
        }
    }

    public synchronized static void initMain() {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
    }

    private static synchronized void initWa() {
        if (waThread == null) {
            waThread = new HandlerThread("WaHandler", 5);
            waThread.start();
            waHandler = new Handler(waThread.getLooper());
        }
    }

    private static synchronized void initWork() {
        if (workThread == null) {
            workThread = new HandlerThread("WorkHandler", 5);
            workThread.start();
            workHandler = new Handler(workThread.getLooper());
        }
    }


    public static void post(int queueType, final Runnable task, final Runnable callback,
            final boolean callbackOnMain, long delayMillis) {

        // A null task is ignored, and its callback never runs.
        if (task == null) {
            return;
        }
        // The main handler is created first because the callback routing in the wrapper always
        // relies on it.
        if (mainHandler == null) {
            initMain();
        }
        Handler handler = null;
        switch (queueType) {
            case BACKGROUND_QUEUE:
                if (backgroundHandler == null) {
                    initBackground();
                }
                handler = backgroundHandler;
                break;
            case WORK_QUEUE:
                if (workHandler == null) {
                    initWork();
                }
                handler = workHandler;
                break;
            case WA_QUEUE:
                if (waHandler == null) {
                    initWa();
                }
                handler = waHandler;
                break;
            case MAIN_QUEUE:
            // Unknown queue types fall through to the main queue.
            default:
                handler = mainHandler;
                break;
        }
        if (handler == null) {
            return;
        }
        // When callbackOnMain is false, the callback goes back to the posting thread's looper, or
        // to the main looper if that thread has none; a post from a plain thread without a looper
        // therefore gets its callback on the main thread.
        final Looper callerLooper = callbackOnMain ? null : (Looper.myLooper() != null ? Looper
                .myLooper() : mainHandler.getLooper());

        Runnable wrapper = new Runnable() {
            public void run() {
                // The entry is removed before the task runs, so the map holds only tasks still
                // waiting.
                synchronized (pendingTasks) {
                    pendingTasks.remove(task);
                }
                // Throwables from the task are caught so the callback still runs and the queue's
                // thread keeps going.
                try {
                    task.run();
                } catch (Throwable e) {
                }
                if (callback != null) {
                    // A callerLooper equal to the main looper reuses mainHandler instead of
                    // creating a new Handler.
                    if (callbackOnMain || callerLooper == mainHandler.getLooper()) {
                        mainHandler.post(callback);
                    } else {
                        Handler mh = new Handler(callerLooper);
                        mh.post(callback);
                    }
                }
            }
        };

        synchronized (pendingTasks) {
            // Keyed by the caller's Runnable, so posting the same Runnable again replaces its
            // earlier entry.
            pendingTasks.put(task, new TaskHolder(wrapper, queueType));
        }
        // A delay of 0 queues the wrapper behind whatever is already pending on that handler.
        handler.postDelayed(wrapper, delayMillis);
    }

    private static class TaskHolder {
        private Runnable task;

        TaskHolder(Runnable task, Integer type) {
            this.task = task;
        }
    }

}
