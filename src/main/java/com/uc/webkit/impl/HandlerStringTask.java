/*
 * Captures a string and passes it, unchanged and possibly null, to handler.handleString() when run
 * on whichever thread executes the task.
 */
package com.uc.webkit.impl;

public final class HandlerStringTask implements Runnable {
    public final ChromiumWebViewCore handler;
    public final String value;

    public HandlerStringTask(ChromiumWebViewCore handler, String value) {
        this.handler = handler;
        this.value = value;
    }

    @Override
    public final void run() {
        handler.handleString(value);
    }
}
