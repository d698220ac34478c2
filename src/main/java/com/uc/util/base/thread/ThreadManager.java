/*
 * Routes Runnables by an integer type to lazily started HandlerThreads, the main looper, or a
 * shared pool. postTaskDelayed does the routing: it picks the handler, wraps the task, and posts
 * the wrapper with a delay. It records the wrapper in pendingTasks under the caller's Runnable,
 * which is how cancel later finds and removes it. An optional beforeTask first runs on the
 * caller's looper or the main looper, and an optional callback is posted back once the task ends.
 * A replaceable TaskListener is told when each task is posted, started and finished.
 */
package com.uc.util.base.thread;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import java.util.HashMap;

import app.thread4.NamedHandler;

public class ThreadManager {
    public static final int NO_ERROR = 0;
    /**
     * Keys are the caller's task Runnables and values the wrapper actually posted plus its type;
     * access is synchronized on the map itself. Posting the same Runnable twice overwrites its
     * entry, so cancel then reaches only the latest wrapper.
     */
    private static final HashMap<Object, TaskEntry> pendingTasks = new HashMap<>();
    /**
     * Each thread/handler pair below is assigned together inside its synchronized ensure method
     * and stays null until first needed.
     */
    static HandlerThread sharedPrefsThread = null;
    static NamedHandler sharedPrefsHandler = null;
    static HandlerThread workThread = null;
    static NamedHandler workHandler = null;
    static HandlerThread normalThread = null;
    static NamedHandler normalHandler = null;
    static HandlerThread backgroundThread = null;
    static NamedHandler backgroundHandler = null;
    static NamedHandler mainHandler = null;
    /**
     * Default listener ignores every event until setTaskListener replaces it.
     */
    private static TaskListener taskListener = new TaskListener() {
        @Override
        public void onPosted(Runnable runnable, int type) {
        }

        @Override
        public void onRunFinished(Runnable runnable, int type) {
        }

        @Override
        public void onRunStarted(Runnable runnable, long delayMillis, int type) {
        }
    };

    /**
     * Synchronized on the class so concurrent first calls start only one thread. HandlerThread
     * priorities are android.os.Process values where higher means less favoured: background runs
     * at 10, work at 5, normal and shared-prefs at 0.
     */
    private static synchronized void ensureBackgroundHandler() {
        if (backgroundThread == null) {
            backgroundThread = new HandlerThread("BackgroundHandler", 10);
            // getLooper waits for the started thread to prepare its looper, so the handler is
            // always built on a live looper.
            backgroundThread.start();
            backgroundHandler = new NamedHandler("BackgroundHandler", backgroundThread.getLooper());
        }
    }

    /**
     * Public because getMainHandler returns null until this or a first post has run.
     */
    public static synchronized void ensureMainHandler() {
        if (mainHandler == null) {
            mainHandler = new NamedHandler("BackgroundHandler.MainThreadHandler + 38", Looper.getMainLooper());
        }
    }

    private static synchronized void ensureNormalHandler() {
        if (normalThread == null) {
            normalThread = new HandlerThread("sNormalHandler", 0);
            normalThread.start();
            normalHandler = new NamedHandler("sNormalHandler", normalThread.getLooper());
        }
    }

    private static synchronized void ensureSharedPrefsHandler() {
        if (sharedPrefsThread == null) {
            sharedPrefsThread = new HandlerThread("sSharedPreferencesHandler", 0);
            sharedPrefsThread.start();
            sharedPrefsHandler = new NamedHandler("sSharedPreferencesHandler", sharedPrefsThread.getLooper());
        }
    }

    private static synchronized void ensureWorkHandler() {
        if (workThread == null) {
            workThread = new HandlerThread("WorkHandler", 5);
            workThread.start();
            workHandler = new NamedHandler("WorkHandler", workThread.getLooper());
        }
    }

    public static void postOnPool(Runnable runnable) {
        ThreadPoolManager.executeWithPriority(runnable, null, 10);
    }

    public static Looper getBackgroundLooper() {
        ThreadManager.ensureBackgroundHandler();
        return backgroundThread.getLooper();
    }

    /**
     * May return null if nothing has been posted and ensureMainHandler was never called.
     */
    public static NamedHandler getMainHandler() {
        return mainHandler;
    }

    public static Looper getWorkLooper() {
        ThreadManager.ensureWorkHandler();
        return workThread.getLooper();
    }

    /**
     * A thread without a looper gets null from myLooper, which never equals the main looper, so
     * such threads report false.
     */
    public static boolean isMainThread() {
        Looper looper = Looper.myLooper();
        Looper looper2 = Looper.getMainLooper();
        return looper == looper2;
    }

    /**
     * Posts the task to the thread selected by type; see {@link #postTaskDelayed}.
     */
    public static void post(int type, Runnable runnable) {
        postToThread(type, runnable);
    }

    public static void l(int type, Runnable runnable) {
        post(type, runnable);
    }

    /**
     * Posts the task to the background thread.
     */
    public static void post(Runnable runnable) {
        postToThread(0, runnable);
    }

    /**
     * Runs the task on the shared thread pool.
     */
    public static void execute(Runnable runnable) {
        postOnPool(runnable);
    }

    /**
     * Runs the task on the thread selected by type, like {@link #post(int, Runnable)}.
     */
    public static void execute(int type, Runnable runnable) {
        postToThread(type, runnable);
    }

    /**
     * No beforeTask, no callback, no delay, and the caller's looper is used for routing.
     */
    public static void postToThread(int type, Runnable runnable) {
        ThreadManager.postTaskDelayed(type, null, runnable, null, false, 0L);
    }

    public static void postToThreadWithCallback(int type, Runnable runnable, Runnable callback) {
        ThreadManager.postTaskDelayed(type, null, runnable, callback, false, 0L);
    }

    public static void post(int type, Runnable runnable, Runnable callback) {
        postToThreadWithCallback(type, runnable, callback);
    }

    /** A unit of work posted to a thread. */
    public interface Task extends Runnable {
    }

    /**
     * Posts a task to the thread selected by type (0 background, 1 work, 2 main,
     * 3 normal, 4 shared preferences; anything else main). The optional
     * beforeTask runs first and the optional callback runs on the caller's
     * looper (or the main looper) once the task is done.
     */
    public static void postTaskDelayed(final int type, final Runnable beforeTask, final Runnable task, final Runnable callback, final boolean skipCallerLooper, final long delayMillis) {
        // A null task is dropped silently: nothing is recorded and the listener is not told.
        if (task == null) {
            return;
        }
        // The main handler is needed for type 2, for unknown types, and for routing the beforeTask
        // and callback, so it is ensured first.
        if (mainHandler == null) {
            ThreadManager.ensureMainHandler();
        }
        Handler handler;
        // Any unlisted type falls to the main thread; for example type 7 reaches default and uses
        // mainHandler.
        switch (type) {
            case 0: {
                if (backgroundHandler == null) {
                    ThreadManager.ensureBackgroundHandler();
                }
                handler = backgroundHandler;
                break;
            }
            case 1: {
                if (workHandler == null) {
                    ThreadManager.ensureWorkHandler();
                }
                handler = workHandler;
                break;
            }
            case 2: {
                handler = mainHandler;
                break;
            }
            case 3: {
                if (normalHandler == null) {
                    ThreadManager.ensureNormalHandler();
                }
                handler = normalHandler;
                break;
            }
            case 4: {
                if (sharedPrefsHandler == null) {
                    ThreadManager.ensureSharedPrefsHandler();
                }
                handler = sharedPrefsHandler;
                break;
            }
            default: {
                handler = mainHandler;
            }
        }
        if (handler == null) {
            return;
        }
        Looper looper;
        // The caller's looper decides where beforeTask and callback run. A posting thread with no
        // looper falls back to the main looper, and skipCallerLooper leaves it null so both go to
        // main.
        if (!skipCallerLooper) {
            looper = Looper.myLooper();
            if (looper == null) {
                looper = mainHandler.getLooper();
            }
        } else {
            looper = null;
        }
        final Looper callerLooper = looper;
        final Handler targetHandler = handler;
        // Runs on the target thread. It removes the pending entry first, so a cancel arriving
        // after the task has started finds nothing to remove.
        final Runnable taskWrapper = new Runnable() {

            @Override
            public void run() {
                synchronized (pendingTasks) {
                    pendingTasks.remove(task);
                }
                // The task's throwables are caught, so the target looper keeps running and the
                // callback is still posted; onRunFinished is skipped when the task throws.
                try {
                    taskListener.onRunStarted(task, delayMillis, type);
                    task.run();
                    taskListener.onRunFinished(task, type);
                } catch (Throwable throwable) {
                    // errors thrown by the task are swallowed
                    int ignored = NO_ERROR;
                }
                if (callback != null) {
                    // Example: a task posted from the WorkHandler thread with a callback has its
                    // callback run back on WorkHandler. From the main thread, or with
                    // skipCallerLooper set, the callback goes to mainHandler.
                    if (!skipCallerLooper && callerLooper != mainHandler.getLooper()) {
                        new Handler(callerLooper).post(callback);
                    } else {
                        mainHandler.post(callback);
                    }
                }
            }
        };
        // This is the runnable posted with the delay and the one cancel removes.
        Runnable postedRunnable = new Runnable() {

            @Override
            public void run() {
                if (beforeTask != null) {
                    // With a beforeTask, the work hops to the caller's looper (or main), runs
                    // beforeTask there, then reposts the wrapper to the target handler with no
                    // further delay.
                    if (!skipCallerLooper) {
                        Looper mainLooper = mainHandler.getLooper();
                        if (callerLooper != mainLooper) {
                            new Handler(callerLooper).post(new Runnable() {

                                @Override
                                public void run() {
                                    beforeTask.run();
                                    targetHandler.post(taskWrapper);
                                }
                            });
                            // Returning here keeps beforeTask from also being posted to the main
                            // thread.
                            return;
                        }
                    }
                    mainHandler.post(new Runnable() {

                        @Override
                        public void run() {
                            beforeTask.run();
                            targetHandler.post(taskWrapper);
                        }
                    });
                } else {
                    // Without a beforeTask the wrapper runs directly on the target thread after
                    // the delay.
                    taskWrapper.run();
                }
            }
        };
        // The entry is stored before posting; otherwise a zero-delay task could run and remove its
        // entry first, leaving a stale entry behind.
        synchronized (pendingTasks) {
            pendingTasks.put(task, new TaskEntry(postedRunnable, type));
        }
        // onPosted is called on the posting thread, before the task is enqueued.
        taskListener.onPosted(task, type);
        targetHandler.postDelayed(postedRunnable, delayMillis);
    }

    public static void postDelayed(int type, Runnable runnable, long delayMillis) {
        ThreadManager.postTaskDelayed(type, null, runnable, null, false, delayMillis);
    }

    /** Same as {@link #cancel(Runnable)}. */
    public static void removeRunnable(Runnable runnable) {
        cancel(runnable);
    }

    /**
     * A no-op when the Runnable was never posted or its wrapper has already started, since the
     * wrapper removes its own entry. Otherwise the stored wrapper is removed from the handler
     * chosen by the stored type.
     */
    public static void cancel(Runnable runnable) {
        if (runnable == null) {
            return;
        }
        TaskEntry taskEntry;
        synchronized (pendingTasks) {
            taskEntry = pendingTasks.get(runnable);
        }
        if (taskEntry == null) {
            return;
        }
        Runnable postedRunnable = taskEntry.getRunnable();
        if (postedRunnable != null) {
            // Same type-to-handler mapping as postTaskDelayed, including unknown types going to
            // the main handler.
            switch (taskEntry.getType()) {
                case 0: {
                    NamedHandler namedHandler = backgroundHandler;
                    if (namedHandler != null) {
                        namedHandler.removeCallbacks(postedRunnable);
                    }
                    break;
                }
                case 1: {
                    NamedHandler namedHandler = workHandler;
                    if (namedHandler != null) {
                        namedHandler.removeCallbacks(postedRunnable);
                    }
                    break;
                }
                case 2: {
                    NamedHandler namedHandler = mainHandler;
                    if (namedHandler != null) {
                        namedHandler.removeCallbacks(postedRunnable);
                    }
                    break;
                }
                case 3: {
                    NamedHandler namedHandler = normalHandler;
                    if (namedHandler != null) {
                        namedHandler.removeCallbacks(postedRunnable);
                    }
                    break;
                }
                case 4: {
                    NamedHandler namedHandler = sharedPrefsHandler;
                    if (namedHandler != null) {
                        namedHandler.removeCallbacks(postedRunnable);
                    }
                    break;
                }
                default: {
                    NamedHandler namedHandler = mainHandler;
                    if (namedHandler != null) {
                        namedHandler.removeCallbacks(postedRunnable);
                    }
                    break;
                }
            }
            // The entry is removed only after the handler has been told to drop the wrapper.
            synchronized (pendingTasks) {
                pendingTasks.remove(runnable);
            }
        }
    }

    /**
     * On the main thread the Runnable runs synchronously and immediately; elsewhere it is queued
     * as type 2. A null Runnable throws on the main thread but is dropped silently off it.
     */
    public static void runOnMainThread(Runnable runnable) {
        int ignored = ThreadPoolManager.NONE;
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            ThreadManager.postToThread(2, runnable);
        }
    }

    /**
     * Wrappers read the static listener when they run, so replacing it also affects tasks that are
     * already queued.
     */
    public static void setTaskListener(TaskListener listener) {
        ThreadManager.taskListener = listener;
    }

    /**
     * Tag and arg share one field, so setArg overwrites the tag and setTag overwrites the arg.
     */
    public static abstract class RunnableEx
    implements Runnable {
        private Object tag;

        public Object getTag() {
            return this.tag;
        }

        public void setTag(Object object) {
            this.tag = object;
        }

        /** The argument handed to the task: the same slot as the tag. */
        public Object getArg() {
            return this.tag;
        }

        public void setArg(Object object) {
            this.tag = object;
        }
    }

    /**
     * Holds the posted wrapper and its thread type; the type is boxed here and unboxed by getType.
     */
    private static class TaskEntry {
        private final Runnable runnable;
        private final Integer type;

        public TaskEntry(Runnable runnable, Integer type) {
            this.runnable = runnable;
            this.type = type;
        }

        public Runnable getRunnable() {
            return this.runnable;
        }

        public int getType() {
            return this.type;
        }
    }

    /**
     * onPosted runs on the posting thread, while onRunStarted and onRunFinished run on the target
     * thread around the task.
     */
    public static interface TaskListener {
        public void onPosted(Runnable runnable, int type);

        public void onRunFinished(Runnable runnable, int type);

        public void onRunStarted(Runnable runnable, long delayMillis, int type);
    }

}
