/*
 * Completion callback given to each running action: it clears the handler's current action while
 * holding the queue lock, then reruns the drain task so the next queued action can start.
 */
package com.alrivik.feature.study.edit.result.test;

import android.webkit.ValueCallback;

public final class ActionCallback implements ValueCallback {
    public final DelayActionHandler handler;
    public final Runnable drainTask;

    public ActionCallback(DelayActionHandler handler, Runnable drainTask) {
        this.handler = handler;
        this.drainTask = drainTask;
    }

    @Override
    public final void onReceiveValue(Object value) {
        Boolean b = (Boolean) value;
        synchronized (DelayActionHandler.getQueue(handler)) {
            DelayActionHandler.setCurrentAction(handler, null);
        }
        drainTask.run();
    }
}
