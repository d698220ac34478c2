/*
 * Runnable that the pool runs for ThreadManager2.execute: it sets the worker thread's priority,
 * runs the background task, and then posts an optional callback to a handler.
 */
package com.bririlin.warmer.task;

import app.handler.NamedHandler;

class ThreadManager$2 implements Runnable {
    final Runnable val$backgroundRunnable;
    final Runnable val$callback;
    final NamedHandler val$targetHandler;
    final int val$threadPriority;

    ThreadManager$2(int i, Runnable runnable, NamedHandler namedHandler, Runnable runnable2) {
        this.val$threadPriority = i;
        this.val$backgroundRunnable = runnable;
        this.val$targetHandler = namedHandler;
        this.val$callback = runnable2;
    }

    @Override
    public void run() {
        // The priority stays on this pool thread for later tasks; execute passes 10, which is
        // Process.THREAD_PRIORITY_BACKGROUND.
        android.os.Process.setThreadPriority(this.val$threadPriority);
        try {
            this.val$backgroundRunnable.run();
            if (this.val$targetHandler != null && this.val$callback != null) {
                this.val$targetHandler.post(this.val$callback);
            }
        } catch (Throwable th) {
            // A throwing task skips the callback, and the pool thread survives.
            android.util.Log.e("ThreadManager", "Background task failed", th);
        }
    }
}
