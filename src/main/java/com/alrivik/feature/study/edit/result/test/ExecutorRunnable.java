/*
 * Posted by DelayActionHandler once the action's delay is over; it wraps the action in a
 * DelayedRunnable and runs it on the action's own executor, so the wait and the task use different
 * threads.
 */
package com.alrivik.feature.study.edit.result.test;

import android.webkit.ValueCallback;

public final class ExecutorRunnable implements Runnable {
    public final DelayActionHandler.DelayedAction delayed;
    public final ValueCallback callback;

    public ExecutorRunnable(DelayActionHandler.DelayedAction action, ValueCallback callback) {
        this.delayed = action;
        this.callback = callback;
    }

    @Override
    public final void run() {
        DelayActionHandler.DelayedAction action = delayed;
        Runnable target = new DelayedRunnable(action, callback);
        action.executor.execute(target);
    }
}
