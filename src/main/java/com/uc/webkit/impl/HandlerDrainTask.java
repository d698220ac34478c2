/*
 * Calls handler.drain() when run, so the drain can be queued as a Runnable instead of called
 * directly.
 */
package com.uc.webkit.impl;

public final class HandlerDrainTask implements Runnable {
    public final ChromiumWebViewCore handler;

    public HandlerDrainTask(ChromiumWebViewCore handler) {
        this.handler = handler;
    }

    @Override
    public final void run() {
        handler.drain();
    }
}
