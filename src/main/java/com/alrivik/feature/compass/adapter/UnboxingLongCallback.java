/*
 * Forwards each value, cast to Long, to the wrapped callback when one is present.
 */
package com.alrivik.feature.compass.adapter;

import android.webkit.ValueCallback;

public final class UnboxingLongCallback implements ValueCallback {
    public final ValueCallback callback;

    public UnboxingLongCallback(ValueCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void onReceiveValue(Object value) {
        Long l = (Long) value;
        ValueCallback callback = this.callback;
        if (callback != null) {
            callback.onReceiveValue(l);
        }
        // Unboxing happens after forwarding, so a null value reaches the target first and then
        // throws NullPointerException here.
        l.longValue();
    }
}
