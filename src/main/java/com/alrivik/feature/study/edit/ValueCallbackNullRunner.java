/*
 * Wraps a ValueCallback in a Runnable whose run delivers null to it, so a callback can be answered
 * without a value.
 */
package com.alrivik.feature.study.edit;

import android.webkit.ValueCallback;

public final class ValueCallbackNullRunner implements Runnable {
    public final ValueCallback callback;

    public ValueCallbackNullRunner(ValueCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void run() {
        callback.onReceiveValue(null);
    }
}
