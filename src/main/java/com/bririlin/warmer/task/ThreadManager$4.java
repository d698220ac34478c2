/*
 * Runnable posted by ThreadManager2.post that sends a task to a looper and then sends its
 * completion wrapper to callbackHandler. When a task is given, it runs on the main handler if
 * execOnMainThread is set or bgLooper is the main looper, and otherwise on a new Handler for
 * bgLooper; the wrapper follows through callbackHandler. When the task is null, the wrapper runs
 * at once on the current thread.
 */
package com.bririlin.warmer.task;

import android.os.Handler;
import android.os.Looper;

class ThreadManager$4 implements Runnable {
    final Runnable val$backgroundRunnable;
    final Looper val$bgLooper;
    final Handler val$callbackHandler;
    final Runnable val$callbackWrapper;
    final boolean val$execOnMainThread;

    ThreadManager$4(Runnable runnable, boolean z, Looper looper, Handler handler, Runnable runnable2) {
        this.val$backgroundRunnable = runnable;
        this.val$execOnMainThread = z;
        this.val$bgLooper = looper;
        this.val$callbackHandler = handler;
        this.val$callbackWrapper = runnable2;
    }

    @Override
    public void run() {
        if (this.val$backgroundRunnable != null) {
            if (this.val$execOnMainThread || this.val$bgLooper == ThreadManager2.mainHandler.getLooper()) {
                ThreadManager2.mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        ThreadManager$4.this.val$backgroundRunnable.run();
                        ThreadManager$4.this.val$callbackHandler.post(ThreadManager$4.this.val$callbackWrapper);
                    }
                });
            } else {
                new Handler(this.val$bgLooper).post(new Runnable() {
                    @Override
                    public void run() {
                        ThreadManager$4.this.val$backgroundRunnable.run();
                        ThreadManager$4.this.val$callbackHandler.post(ThreadManager$4.this.val$callbackWrapper);
                    }
                });
            }
        } else {
            // post passes a null task, so its ThreadManager$3 runs directly here, on the main
            // handler's thread.
            this.val$callbackWrapper.run();
        }
    }
}
