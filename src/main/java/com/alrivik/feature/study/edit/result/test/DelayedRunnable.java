/*
 * Runs on the action's executor. It runs the queued task and logs any Exception, so a failing task
 * still lets the queue move on. It then posts a TrueCallbackRunner wrapping the completion
 * callback to ThreadManager.
 */
package com.alrivik.feature.study.edit.result.test;

import android.webkit.ValueCallback;

import com.ucweb.common.util.thread.ThreadManager;

import app.context2.Logger2;

import app.callback8.TrueCallbackRunner;

public final class DelayedRunnable implements Runnable {
    public final DelayActionHandler.DelayedAction delayed;
    public final ValueCallback callback;

    public DelayedRunnable(DelayActionHandler.DelayedAction action, ValueCallback callback) {
        this.delayed = action;
        this.callback = callback;
    }

    @Override
    public final void run() {
        DelayActionHandler.DelayedAction action = delayed;
        try {
            action.task.run();
        } catch (Exception e) {
            Logger2.logException("", e);
        }
        ValueCallback callback = this.callback;
        Runnable callbackRunner = new TrueCallbackRunner(callback);
        ThreadManager.post(2, callbackRunner);
    }

}
