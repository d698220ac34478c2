/*
 * When run, wraps the stored ValueCallback with ValueCallbacks.wrap() and hands the result to the
 * owner's quotaManagerBridge.a(); the wrapping happens at run time, not at construction.
 */
package com.uc.webkit.impl;

import android.webkit.ValueCallback;

public final class ValueCallbackTask implements Runnable {
    public final WebViewBridgeHolder owner;
    public final ValueCallback callback;

    public ValueCallbackTask(WebViewBridgeHolder owner, ValueCallback callback) {
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public final void run() {
        owner.quotaManagerBridge.a(ValueCallbacks.wrap(callback));
    }
}
