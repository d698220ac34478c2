/*
 * Wraps a ValueCallback and passes each received value on, cast to Long, whenever a target
 * callback is present.
 */
package com.alrivik.feature.compass.adapter;

import android.webkit.ValueCallback;

public final class LongCallbackForwarder implements ValueCallback {
    public final ValueCallback callback;

    public LongCallbackForwarder(ValueCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void onReceiveValue(Object value) {
        // A value that is not a Long throws ClassCastException before the target sees it; null
        // passes through.
        Long l = (Long) value;
        ValueCallback callback = this.callback;
        if (callback != null) {
            callback.onReceiveValue(l);
        }
    }
}
