/*
 * Captures a boolean and applies it through handler.setEnabled() when run, so the setting takes
 * effect on the thread that executes the task.
 */
package com.uc.webkit.impl;

public final class HandlerBoolTask implements Runnable {
    public final ChromiumWebViewCore handler;
    public final boolean enabled;

    public HandlerBoolTask(ChromiumWebViewCore handler, boolean enabled) {
        this.handler = handler;
        this.enabled = enabled;
    }

    @Override
    public final void run() {
        handler.setEnabled(enabled);
    }
}
