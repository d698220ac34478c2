/*
 * Wraps a component task as a Runnable so the scheduler can run it after its delay; run just calls
 * runTask.
 */
package com.uc.webview.internal.setup.component;

public final class ComponentTaskRunnable implements Runnable {
    public final ComponentTask task;

    public ComponentTaskRunnable(ComponentTask componentTask) {
        this.task = componentTask;
    }

    @Override
    public final void run() {
        this.task.runTask();
    }
}
