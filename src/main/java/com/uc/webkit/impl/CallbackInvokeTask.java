/*
 * Callable that passes the stored ValueCallback to the core's handleCallback and always returns
 * null, so its result signals completion only, never a value.
 */
package com.uc.webkit.impl;

import android.webkit.ValueCallback;

import java.util.concurrent.Callable;

public final class CallbackInvokeTask implements Callable {
    public final ChromiumWebViewCore target;
    public final ValueCallback callback;

    public CallbackInvokeTask(ChromiumWebViewCore target, ValueCallback valueCallback) {
        this.target = target;
        this.callback = valueCallback;
    }

    @Override
    public final Object call() {
        this.target.handleCallback(this.callback);
        return null;
    }
}
