/*
 * Wraps an untyped ValueCallback and passes on a Boolean, sending the shared TRUE or FALSE
 * constant instead of the received box.
 */
package com.alrivik.feature.mellazo2.tools;

import android.webkit.ValueCallback;

public final class BooleanValueCallbackAdapter implements ValueCallback<Boolean> {

    public BooleanValueCallbackAdapter(ValueCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void onReceiveValue(Boolean value) {
        // Unboxing a null value throws NullPointerException here, before anything is forwarded.
        boolean booleanValue = (Boolean) value;
        ValueCallback target = this.callback;
        if (booleanValue) {
            target.onReceiveValue(Boolean.TRUE);
        } else {
            target.onReceiveValue(Boolean.FALSE);
        }

    }

    public final ValueCallback callback;
}
