/*
 * Posts Runnables to one of four handlers, chosen by an int thread type: a background thread, a
 * database-read thread, a database-write thread, or the main looper. Each worker HandlerThread and
 * its DelayedTaskHandler are created on first use by a synchronized init method and then kept in
 * static fields. postTask wraps the caller's Runnable, records it in pendingTasks keyed by that
 * Runnable, and posts the wrapper with no delay. The wrapper removes the entry, runs the task and
 * logs any Exception it throws. Every execute, post and run overload ends in postTask.
 */
package com.alrivik.files.util;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import app.context2.DelayedTaskHandler;
import app.context2.Logger2;

import java.util.HashMap;

public class TaskRunner2 {

    public static final int DEFAULT_TOKEN = 0;
    /**
     * Each worker thread stays null until the first postTask for its type, and postTask uses that
     * null as its "not yet created" check.
     */
    static HandlerThread backgroundThread;
    static HandlerThread dbReadThread;
    static HandlerThread dbWriteThread;

    /**
     * Each handler is assigned in the same init method that starts its thread, so a non-null
     * thread always comes with its handler.
     */
    static DelayedTaskHandler backgroundHandler;
    static DelayedTaskHandler mainHandler;
    static DelayedTaskHandler dbReadHandler;
    static DelayedTaskHandler dbWriteHandler;

    private static synchronized void initBackgroundThread() {
        if (null == backgroundThread) {
            // The second argument is the thread priority that HandlerThread applies when the
            // thread starts.
            backgroundThread = new HandlerThread("FileBackgroundHandler", 5);
            // start() has to come before getLooper(), which waits until the new thread has
            // prepared its looper.
            backgroundThread.start();
            backgroundHandler = new DelayedTaskHandler("FileBackgroundHandler", backgroundThread.getLooper());
        }
    }

    private static synchronized void initMainHandler() {
        if (null == mainHandler) {
            // This handler is bound to the main looper, so tasks posted through it run on the UI
            // thread.
            mainHandler = new DelayedTaskHandler("BackgroundHandler.MainThreadHandler + 38", Looper.getMainLooper());
        }
    }

    private static synchronized void initDbReadThread() {
        if (null == dbReadThread) {
            dbReadThread = new HandlerThread("FileReadDatabaseHandler", 5);
            dbReadThread.start();
            dbReadHandler = new DelayedTaskHandler("FileReadDatabaseHandler", dbReadThread.getLooper());
        }
    }

    private static synchronized void initDbWriteThread() {
        if (null == dbWriteThread) {
            dbWriteThread = new HandlerThread("FileWriteDatabaseHandler", 5);
            dbWriteThread.start();
            dbWriteHandler = new DelayedTaskHandler("FileWriteDatabaseHandler", dbWriteThread.getLooper());
        }
    }

    /**
     * The constructor is private because the class is used only through its static methods.
     */
    private TaskRunner2() {
    }

    /**
     * Holds the wrapper Runnable that was posted for a pending task.
     */
    private static class TaskEntry {
        public TaskEntry(Runnable task, Integer threadType) {
            this.task = task;
        }

        private Runnable task;
    }

    /**
     * Keyed by the caller's Runnable and guarded by the TaskRunner2.class monitor. If the same
     * Runnable is posted twice before it runs, the second put replaces the first entry. The first
     * wrapper to run then removes the key, and the second wrapper's remove finds nothing.
     */
    static HashMap<Object, TaskEntry> pendingTasks = new HashMap<Object, TaskEntry>();

    /**
     * Posts a task to the handler of the given thread type (1: background, 2: database read,
     * 3: database write, otherwise main thread). The task stays in pendingTasks until it runs.
     */
    public static void postTask(int threadType, final Runnable runnable) {
        // This is the same monitor that the static synchronized init methods lock, so calling them
        // from inside this block re-enters the lock instead of blocking.
        synchronized (TaskRunner2.class) {
            // A null task is ignored: nothing is recorded or posted.
            if (runnable == null) {
                return;
            }

            // The main handler is created whatever the thread type, because both the looper
            // fallback and the wrapper code below read mainHandler.getLooper().
            if (mainHandler == null) {
                initMainHandler();
            }

            Handler handler = null;

            // For example, type 2 selects dbReadHandler, while type 0 or 7 falls through to the
            // main handler.
            switch (threadType) {
                case 1: {
                    if (backgroundThread == null) {
                        initBackgroundThread();
                    }
                    handler = backgroundHandler;
                }
                break;
                case 2: {
                    if (dbReadThread == null) {
                        initDbReadThread();
                    }
                    handler = dbReadHandler;
                }
                break;
                case 3: {
                    if (dbWriteThread == null) {
                        initDbWriteThread();
                    }
                    handler = dbWriteHandler;
                }
                break;
                default: {
                    handler = mainHandler;
                }
            }

            if (handler != null) {
                // This is the looper of the calling thread. A caller without a looper, such as a
                // plain worker thread, falls back to the main looper.
                Looper looper = Looper.myLooper();
                if (looper == null) {
                    looper = mainHandler.getLooper();
                }
                final Handler targetHandler = handler;
                final Looper myLooper = looper;
                // With preTask and cleanupWrapper null and hasReleaseDelay false, firstRunnable
                // goes straight to lastCleanup.run() and neither repost branch is taken.
                final Runnable preTask = null;
                final Runnable cleanupWrapper = null;
                final boolean hasReleaseDelay = false;
                // Runs on the target handler's thread. It drops the pending entry before running
                // the task, so the task is no longer listed while it executes.
                final Runnable lastCleanup = new Runnable() {
                    @Override
                    public void run() {
                        synchronized (TaskRunner2.class) {
                            pendingTasks.remove(runnable);
                        }
                        // Only Exception is caught and logged; an Error still propagates on the
                        // target thread.
                        try {
                            runnable.run();
                        } catch (Exception e) {
                            Logger2.error("", e);
                        }
                        if (cleanupWrapper != null) {
                            // Both branches post to the caller's looper: either through a new
                            // Handler on myLooper, or through mainHandler when myLooper is the
                            // main looper.
                            if (!hasReleaseDelay && myLooper != mainHandler.getLooper()) {
                                Handler releaseHandler = new Handler(myLooper);
                                releaseHandler.post(cleanupWrapper);
                            } else {
                                mainHandler.post(cleanupWrapper);
                            }
                        }
                    }
                };
                final Runnable firstRunnable = new Runnable() {
                    @Override
                    public void run() {
                        if (preTask != null) {
                            // As with cleanupWrapper, preTask runs on the caller's looper, and
                            // lastCleanup is then posted back to the target handler.
                            if (!hasReleaseDelay && myLooper != mainHandler.getLooper()) {
                                Handler actionHandler = new Handler(myLooper);
                                actionHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        preTask.run();
                                        targetHandler.post(lastCleanup);
                                    }
                                });
                            } else {
                                mainHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        preTask.run();
                                        targetHandler.post(lastCleanup);
                                    }
                                });
                            }
                        } else {
                            lastCleanup.run();
                        }
                    }
                };
                // The entry is stored while the class lock is held. The wrapper's remove also
                // needs that lock, so it cannot run before this put even if the target thread
                // picks the task up at once.
                TaskEntry taskEntry = new TaskEntry(firstRunnable, threadType);
                pendingTasks.put(runnable, taskEntry);
                long actualDelay = 0;
                // A delay of 0 queues the wrapper behind messages already waiting on that looper.
                targetHandler.postDelayed(firstRunnable, actualDelay);
            }
        }
    }

    /** The same as postTask(threadType, runnable). */
    public static void execute(int threadType, Runnable runnable) {
        postTask(threadType, runnable);
    }

    public static void post(int threadType, Runnable runnable) {
        postTask(threadType, runnable);
    }

    /** Runs the task on the background thread (thread type 1). */
    public static void run(Runnable runnable) {
        postTask(1, runnable);
    }

    /**
     * Both single-argument post and execute go through run, so the task always lands on the
     * background thread (type 1).
     */
    public static void post(Runnable runnable) {
        run(runnable);
    }

    public static void execute(Runnable runnable) {
        run(runnable);
    }
}
