/*
 * Runnable that calls onInvoke on the AppWidgetRegistry given at construction.
 */
package com.uc.sdk_glue.extension;

public final class InvokeTask implements Runnable {

    public final AppWidgetRegistry target;

    public InvokeTask(AppWidgetRegistry receiver, int id) {
        target = receiver;
    }

    @Override
    public final void run() {
        target.onInvoke();
    }
}
