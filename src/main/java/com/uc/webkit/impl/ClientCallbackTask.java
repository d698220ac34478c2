/*
 * Captures a navigation entry and an int so target.a(item, code) can run later, on whichever
 * thread executes run(); both values are fixed at construction.
 */
package com.uc.webkit.impl;

public final class ClientCallbackTask implements Runnable {
    public final QueuedWebViewClient target;
    public final NavigationEntryAdapter item;
    public final int code;

    public ClientCallbackTask(QueuedWebViewClient target, NavigationEntryAdapter item, int code) {
        this.target = target;
        this.item = item;
        this.code = code;
    }

    @Override
    public final void run() {
        target.a(item, code);
    }
}
