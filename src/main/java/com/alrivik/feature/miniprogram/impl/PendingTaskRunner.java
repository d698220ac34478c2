/*
 * Drains the owning MiniWebViewHolder's pending task list. Each queued Runnable runs in list order
 * on the calling thread, and the list is cleared afterwards.
 */
package com.alrivik.feature.miniprogram.impl;

import java.util.ArrayList;

public final class PendingTaskRunner implements Runnable {
    public final MiniWebViewHolder.WebViewCallbackDelegate callbackDelegate;

    public PendingTaskRunner(MiniWebViewHolder.WebViewCallbackDelegate webViewCallbackDelegate) {
        this.callbackDelegate = webViewCallbackDelegate;
    }

    @Override // java.lang.Runnable
    public final void run() {
        MiniWebViewHolder miniWebViewHolder = this.callbackDelegate.owner;
        // A null list means nothing has been queued.
        if (MiniWebViewHolder.getPendingTasks(miniWebViewHolder) == null) {
            return;
        }
        if (!MiniWebViewHolder.getPendingTasks(miniWebViewHolder).isEmpty()) {
            // Queued tasks must not add to this list while it is being drained, because ArrayList
            // iteration throws ConcurrentModificationException on such a change.
            for (Runnable runnable : (ArrayList<Runnable>) MiniWebViewHolder.getPendingTasks(miniWebViewHolder)) {
                runnable.run();
            }
            // The list is cleared only after every task has run, so a task that throws leaves the
            // whole list in place.
            MiniWebViewHolder.getPendingTasks(miniWebViewHolder).clear();
        }
    }
}
