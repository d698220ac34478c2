/*
 * Wraps another ValueCallback and answers every value it receives by passing Boolean.TRUE to the
 * wrapped callback.
 */
package com.alrivik.feature.study.main.license.model;

import android.webkit.ValueCallback;

public final class BooleanResultCallback implements ValueCallback {
    /**
     * Receives the result; it is called once for each value this adapter gets.
     */
    public final ValueCallback callback;

    public BooleanResultCallback(ValueCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void onReceiveValue(Object o) {
        // The received value is ignored; success is always reported
        Boolean bl = Boolean.TRUE;
        callback.onReceiveValue(bl);
    }
}
