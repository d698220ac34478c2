/*
 * Restarts the download of the entry held by an earlier listener, attaching a fresh
 * ComponentDownloadListener with the new attempt number. A non-zero attempt makes that listener
 * report -128 instead of -108.
 */
package com.uc.webview.internal.setup.component;

public final class RetryRunnable implements Runnable {
    public final ComponentManager manager;
    public final ComponentDownloadListener listener;
    public final int attempt;

    public RetryRunnable(ComponentManager componentManager, ComponentDownloadListener componentDownloadListener, int i) {
        this.manager = componentManager;
        this.listener = componentDownloadListener;
        this.attempt = i;
    }

    @Override
    public final void run() {
        ComponentEntry componentEntry = this.listener.entry;
        TaskUtils.download(componentEntry.info, componentEntry.item, new ComponentDownloadListener(this.manager, componentEntry, this.attempt));
    }
}
