package com.alrivik.usbextend;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import app.context2.DelayedTaskHandler;
import app.context2.Logger2;

import java.util.HashMap;

public class UsbThreadManager {
    public static final int placeholder = 0;
    static HandlerThread normalThread = null;
    static DelayedTaskHandler normalHandler = null;
    static DelayedTaskHandler mainHandler = null;
    static HandlerThread uploadThread = null;
    static DelayedTaskHandler uploadHandler = null;
    /**
     * Keyed by the main task itself, so posting the same Runnable twice overwrites the earlier
     * entry.
     */
    static HashMap<Object, TaskEntry> pendingTasks = new HashMap<>();

    /**
     * The Integer thread selector passed in is not stored.
     */
    private static class TaskEntry {
        private Runnable task;

        public TaskEntry(Runnable runnable, Integer num) {
            this.task = runnable;
        }
    }

    /**
     * Double locking on the class monitor is redundant but harmless; creation happens at most
     * once.
     */
    private static synchronized void ensureMainHandler() {
        synchronized (UsbThreadManager.class) {
            if (mainHandler == null) {
                mainHandler = new DelayedTaskHandler("BackgroundHandler.MainThreadHandler + 38", Looper.getMainLooper());
            }
        }
    }

    /**
     * The looper is read only after start(), since getLooper() blocks until the thread has
     * prepared it.
     */
    private static synchronized void ensureNormalThread() {
        synchronized (UsbThreadManager.class) {
            if (normalThread == null) {
                HandlerThread handlerThread = new HandlerThread("USBThreadNormalHandler", 0);
                normalThread = handlerThread;
                handlerThread.start();
                normalHandler = new DelayedTaskHandler("USBThreadNormalHandler", normalThread.getLooper());
            }
        }
    }

    private static synchronized void ensureUploadThread() {
        synchronized (UsbThreadManager.class) {
            if (uploadThread == null) {
                // Priority 5 here versus 0 for the normal thread.
                HandlerThread handlerThread = new HandlerThread("USBThreadUploadHandler", 5);
                uploadThread = handlerThread;
                handlerThread.start();
                uploadHandler = new DelayedTaskHandler("USBThreadUploadHandler", uploadThread.getLooper());
            }
        }
    }

    /**
     * i picks the thread: 1 normal, 2 upload, anything else main. task runs before task2 on the
     * caller's looper; callback runs after it. j is the delay in ms.
     */
    public static synchronized void postTask(int i, final Runnable task, final Runnable task2, final Runnable callback, final boolean forceHandler, long j) {
        Handler handler;
        synchronized (UsbThreadManager.class) {
            // Without a main task nothing is posted, even if task or callback is set.
            if (task2 == null) {
                return;
            }
            // Main handler is always needed, since pre-task and callback may be routed to it.
            if (mainHandler == null) {
                ensureMainHandler();
            }
            if (i != 1) {
                if (i != 2) {
                    handler = mainHandler;
                } else {
                    if (uploadThread == null) {
                        ensureUploadThread();
                    }
                    handler = uploadHandler;
                }
            } else {
                if (normalThread == null) {
                    ensureNormalThread();
                }
                handler = normalHandler;
            }
            if (handler == null) {
                return;
            }
            Looper looper = null;
            // With forceHandler the caller's looper is ignored and main is used; a caller thread
            // without a looper also falls back to main.
            if (!forceHandler) {
                Looper myLooper = Looper.myLooper();
                if (myLooper == null) {
                    looper = mainHandler.getLooper();
                } else {
                    looper = myLooper;
                }
            }
            final Looper looper2 = looper;
            // Runs the main task, then hands the callback back to the caller's looper
            final Runnable removeTask = new Runnable() {
                public void run() {
                    int unused = UsbThreadManager.placeholder;
                    // Locks UsbThreadManager.class, so this removal is serialised with the put
                    // in postTask.
                    synchronized (UsbThreadManager.class) {
                        UsbThreadManager.pendingTasks.remove(task2);
                    }
                    // A failing main task is logged and the callback still runs.
                    try {
                        task2.run();
                    } catch (Exception e) {
                        Logger2.logException("", e);
                    }
                    int unused2 = UsbThreadManager.placeholder;
                    Runnable runnable = callback;
                    if (runnable != null) {
                        // Posting to mainHandler rather than a new Handler keeps main-thread
                        // delivery on the shared handler.
                        if (forceHandler || looper2 == UsbThreadManager.mainHandler.getLooper()) {
                            UsbThreadManager.mainHandler.post(runnable);
                        } else {
                            new Handler(looper2).post(runnable);
                        }
                    }
                }
            };
            final Handler handler2 = handler;
            // Runs the optional pre-task on the caller's looper before the main task
            Runnable r2 = new Runnable() {
                public void run() {
                    // Order is pre-task on caller looper, then main task on the chosen handler,
                    // then callback back on caller looper; each hop is a separate post.
                    if (task != null) {
                        if (forceHandler || looper2 == UsbThreadManager.mainHandler.getLooper()) {
                            UsbThreadManager.mainHandler.post(new Runnable() {
                                public void run() {
                                    task.run();
                                    handler2.post(removeTask);
                                }
                            });
                        } else {
                            new Handler(looper2).post(new Runnable() {
                                public void run() {
                                    task.run();
                                    handler2.post(removeTask);
                                }
                            });
                        }
                    } else {
                        // No pre-task: the main task runs inline on the chosen handler's thread.
                        removeTask.run();
                    }
                }
            };
            // Registered before posting, so the entry exists by the time r2 runs and removes it.
            pendingTasks.put(task2, new TaskEntry(r2, Integer.valueOf(i)));
            handler.postDelayed(r2, j);
        }
    }

    /**
     * Selector 0 routes to the main thread with no delay, pre-task or callback.
     */
    public static void postToMainThread(Runnable runnable) {
        postTask(0, null, runnable, null, false, 0);
    }

    /**
     * Same as {@link #postToMainThread(Runnable)}.
     */
    public static void post(Runnable runnable) {
        postToMainThread(runnable);
    }

    /**
     * Same as {@link #postToMainThread(Runnable)}; events for the Flutter side go out on the main thread.
     */
    public static void post3(Runnable runnable) {
        postToMainThread(runnable);
    }
}
