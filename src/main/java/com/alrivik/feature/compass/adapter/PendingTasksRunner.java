/*
 * Runs the pending tasks of the CompassWebView reached through the owning callback wrapper, one
 * after another on the calling thread.
 */
package com.alrivik.feature.compass.adapter;

import java.util.ArrayList;

public final class PendingTasksRunner implements Runnable {
    public final CompassWebView.WebViewCallbackWrapper owner;
    public PendingTasksRunner(CompassWebView.WebViewCallbackWrapper wrapper) {
        this.owner = wrapper;
    }

    @Override
    public final void run() {
        // Nothing runs when the list is null or empty. Otherwise every task runs in list order.
        if (CompassWebView.getPendingTasks(owner.outer) != null &&
                !CompassWebView.getPendingTasks(owner.outer).isEmpty()) {
            ArrayList<Runnable> tasks = (ArrayList<Runnable>) CompassWebView.getPendingTasks(owner.outer);

            for (Runnable task : tasks) {
                task.run();
            }
        }
    }
}
