/*
 * When run, hands the stored task to the owner's quotaManagerBridge.a(); the task itself is not
 * run here, only passed on.
 */
package com.uc.webkit.impl;

public final class RunnableForwardTask implements Runnable {
    public final WebViewBridgeHolder owner;
    public final Runnable task;

    public RunnableForwardTask(WebViewBridgeHolder owner, Runnable task) {
        this.owner = owner;
        this.task = task;
    }

    @Override
    public final void run() {
        owner.quotaManagerBridge.a(task);
    }
}
