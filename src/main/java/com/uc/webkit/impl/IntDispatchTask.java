/*
 * Captures an int and hands it to handler.dispatchValue() when run, so the call can be queued for
 * another thread.
 */
package com.uc.webkit.impl;

public final class IntDispatchTask implements Runnable {
    public final ChromiumWebViewCore handler;
    public final int value;

    public IntDispatchTask(ChromiumWebViewCore handler, int value) {
        this.handler = handler;
        this.value = value;
    }

    @Override
    public final void run() {
        handler.dispatchValue(value);
    }
}
