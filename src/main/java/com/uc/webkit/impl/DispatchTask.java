/*
 * Delays handler.dispatch(data) until run() is called, so the dispatch can be queued as a Runnable
 * with the data captured now.
 */
package com.uc.webkit.impl;

public final class DispatchTask implements Runnable {
    public final ChromiumWebViewCore handler;
    public final com.uc.webkit.MessageDispatcher data;

    public DispatchTask(ChromiumWebViewCore handler, com.uc.webkit.MessageDispatcher data) {
        this.handler = handler;
        this.data = data;
    }

    @Override
    public final void run() {
        handler.dispatch(data);
    }
}
