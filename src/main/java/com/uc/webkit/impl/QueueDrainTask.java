/*
 * Runnable that empties the task queue of a QueuedWebViewClient, running each queued Runnable in
 * order on the current thread.
 */
package com.uc.webkit.impl;

import java.util.concurrent.LinkedBlockingDeque;

import org.chromium.android_webview.x1_2;

public final class QueueDrainTask implements Runnable {
    public final x1_2 mTarget;

    public QueueDrainTask(x1_2 target) {
        this.mTarget = target;
    }

    @Override
    public final void run() {
        // The target must be a QueuedWebViewClient and its queue a LinkedBlockingDeque, or the
        // casts throw ClassCastException.
        TaskQueueHolder queue = ((QueuedWebViewClient) this.mTarget).taskQueue;
        if (queue.queue != null && !queue.queue.isEmpty()) {
            // Polling until null also runs tasks added to the queue while it is being drained.
            for (Runnable task = (Runnable) ((LinkedBlockingDeque) queue.queue)
                    .poll(); task != null; task = (Runnable) ((LinkedBlockingDeque) queue.queue)
                    .poll()) {
                task.run();
            }
        }
    }
}
