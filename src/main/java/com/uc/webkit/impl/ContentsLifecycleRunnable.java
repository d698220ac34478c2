/*
 * Runnable that calls the queued client's handleLifecycle when run, so that call can be posted to
 * a thread or queue.
 */
package com.uc.webkit.impl;

public final class ContentsLifecycleRunnable implements Runnable {
    public final QueuedWebViewClient owner;

    public ContentsLifecycleRunnable(QueuedWebViewClient queuedWebViewClient) {
        this.owner = queuedWebViewClient;
    }

    @Override
    public final void run() {
        this.owner.handleLifecycle();
    }
}
