/*
 * Runs a queued task on whichever thread executes it. It first removes the task's pending record
 * from the pool's map, then runs the task, then posts a callback, if one is set, to the caller's
 * looper or to the main thread.
 */
package com.alrivik.feature.flutter.plugin.db.core;

import android.os.Handler;
import android.os.Looper;

import app.context2.Logger2;

class DBThreadManager$1 implements Runnable {

    final Runnable val$task;
    final Runnable val$callback;
    final boolean val$forceCallback;
    final Looper val$callerLooper;
    final DBHandlerPool this$0;

     DBThreadManager$1(DBHandlerPool this$0, Runnable val$task, Runnable val$callback, boolean val$forceCallback, Looper val$callerLooper) {
        this.this$0 = this$0;
        this.val$task = val$task;
        this.val$callback = val$callback;
        this.val$forceCallback = val$forceCallback;
        this.val$callerLooper = val$callerLooper;
    }
    @Override
    public void run() {
        // Removal holds the instance lock, as post() does, so the two exclude each other on the
        // map.
        synchronized (this.this$0) {
            this.this$0.tasks.remove(val$task);
        }
        // Exceptions from the task are logged and swallowed so that the callback step still runs;
        // an Error is not caught and still propagates.
        try {
            val$task.run();
        } catch (Exception exception) {
            Logger2.error("", exception);
        }
        if (val$callback != null) {
            // With forceCallback set, or when the caller is on the main looper, the shared main
            // handler is reused instead of building a new Handler.
            if (val$forceCallback || val$callerLooper == this.this$0.mainHandler.getLooper()) {
                this.this$0.mainHandler.post(val$callback);
            } else {
                new Handler(val$callerLooper).post(val$callback);
            }
        }
    }
}
