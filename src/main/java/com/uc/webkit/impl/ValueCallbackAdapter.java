/*
 * Adapts an Android ValueCallback to the Callback interface: onResult passes each value to
 * ValueCallbacks.deliver, and bind returns a Runnable that calls onResult with the given value
 * later.
 */
package com.uc.webkit.impl;

import android.webkit.ValueCallback;

import org.chromium.base.Callback;

public final class ValueCallbackAdapter implements Callback {
    public final ValueCallback mValueCallback;

    public ValueCallbackAdapter(ValueCallback callback) {
        mValueCallback = callback;
    }

    @Override
    public final void onResult(Object value) {
        ValueCallbacks.deliver(this.mValueCallback, value);
    }

    @Override
    public final Runnable bind(Object value) {
        return () -> onResult(value);
    }
}
