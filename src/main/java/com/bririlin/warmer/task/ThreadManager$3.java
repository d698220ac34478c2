/*
 * Runnable that ThreadManager2.post hands to the main handler. It drops the task from
 * pendingTasks, runs it, and then posts an optional callback, either to the main handler or to a
 * handler on the target looper.
 */
package com.bririlin.warmer.task;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

class ThreadManager$3 implements Runnable {
    final Runnable val$backgroundRunnable;
    final Runnable val$callback;
    final boolean val$callbackRunOnMain;
    final Looper val$targetLooper;

    ThreadManager$3(Runnable backgroundRunnable, long j, int i, Runnable callback, boolean callbackRunOnMain, Looper targetLooper) {
        this.val$backgroundRunnable = backgroundRunnable;
        this.val$callback = callback;
        this.val$callbackRunOnMain = callbackRunOnMain;
        this.val$targetLooper = targetLooper;
    }

    @Override
    public void run() {
        // Removal happens first and under the map's lock, so an entry marks only tasks that have
        // not started yet.
        synchronized (ThreadManager2.pendingTasks) {
            ThreadManager2.pendingTasks.remove(this.val$backgroundRunnable);
        }
        try {
            this.val$backgroundRunnable.run();
        } catch (Throwable error) {
            Log.e("ThreadManager", "Background task failed", error);
        }
        if (this.val$callback != null) {
            // The main looper is reached through mainHandler; any other looper gets a new Handler
            // for each callback.
            if (this.val$callbackRunOnMain || this.val$targetLooper == ThreadManager2.mainHandler.getLooper()) {
                ThreadManager2.mainHandler.post(this.val$callback);
            } else {
                new Handler(this.val$targetLooper).post(this.val$callback);
            }
        }
    }
}
