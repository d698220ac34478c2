/*
 * Captures a boolean at construction and passes it to handler.applyFlag() when run; it differs
 * from HandlerBoolTask only in calling applyFlag instead of setEnabled.
 */
package com.uc.webkit.impl;

public final class HandlerFlagTask implements Runnable {
    public final ChromiumWebViewCore handler;
    public final boolean enabled;

    public HandlerFlagTask(ChromiumWebViewCore handler, boolean enabled) {
        this.handler = handler;
        this.enabled = enabled;
    }

    @Override
    public final void run() {
        handler.applyFlag(enabled);
    }
}
