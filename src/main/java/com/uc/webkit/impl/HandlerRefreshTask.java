/*
 * Calls handler.refresh() when run, with no arguments, so a refresh can be queued as a Runnable.
 */
package com.uc.webkit.impl;

public final class HandlerRefreshTask implements Runnable {
    public final ChromiumWebViewCore handler;

    public HandlerRefreshTask(ChromiumWebViewCore handler) {
        this.handler = handler;
    }

    @Override
    public final void run() {
        handler.refresh();
    }
}
