/*
 * Wraps an optional task that must run on the caller's looper or the main thread before onDone is
 * posted to a callback handler. With no task, onDone runs directly on the current thread.
 * DBHandlerPool.post() always passes a null task, so there it simply runs its DBThreadManager$1 on
 * the chosen handler thread.
 */
package com.alrivik.feature.flutter.plugin.db.core;

import android.os.Handler;
import android.os.Looper;

class DBThreadManager$2 implements Runnable {

    final Runnable val$task;
    final boolean val$forceCallback;
    final Looper val$callerLooper;
    final Handler  val$callbackHandler;
    final Runnable val$onDone;
    final DBHandlerPool this$0;

    DBThreadManager$2(DBHandlerPool this$0, Runnable  val$task, boolean val$forceCallback, Looper val$callerLooper,  Handler  val$callbackHandler, Runnable val$onDone) {
        this.this$0 = this$0;
        this.val$task = val$task;
        this.val$forceCallback = val$forceCallback;
        this.val$callerLooper = val$callerLooper;
        this.val$callbackHandler = val$callbackHandler;
        this.val$onDone = val$onDone;
    }

    @Override
    public void run() {
        if (val$task != null) {
            // With forceCallback set, or when the caller is on the main looper, the task goes
            // through the shared main handler; any other caller gets a fresh Handler on its own
            // looper.
            if (val$forceCallback || this.this$0.mainHandler.getLooper() == val$callerLooper) {
                this.this$0.mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        val$task.run();
                        // onDone is posted only after the task returns, so it sees the task's
                        // effects; if the task throws, onDone is never posted.
                        val$callbackHandler.post(val$onDone);
                    }
                });
            } else {
                new Handler(val$callerLooper).post(new Runnable() {
                    @Override
                    public void run() {
                        val$task.run();
                        val$callbackHandler.post(val$onDone);
                    }
                });
            }
        } else {
            val$onDone.run();
        }
    }
}
