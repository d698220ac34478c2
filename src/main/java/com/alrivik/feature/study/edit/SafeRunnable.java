package com.alrivik.feature.study.edit;

import com.uc.sdk.ulog.ULog;

import app.context2.Logger2;

/**
 * Wraps a task so that exceptions from it never escape to the executing thread.
 */
public final class SafeRunnable implements Runnable {

    public final Runnable task;

    public SafeRunnable(Runnable task) {
        this.task = task;
    }

    // Runs the task, logging and reporting any exception instead of propagating it.
    @Override
    public final void run() {
        Runnable task = this.task;
        try {
            // A null task throws NullPointerException here, which is also caught and logged rather
            // than propagated.
            task.run();
        } catch (Exception exception) {
            // Only Exception is caught; Errors still propagate.
            ULog.e("CameraRecovery", "execute error", exception);
            Logger2.reportError("", exception);
        }
    }
}
