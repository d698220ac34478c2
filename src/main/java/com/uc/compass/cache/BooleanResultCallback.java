/*
 * Adapts a numeric ValueCallback result into a Boolean for a wrapped callback: 0 becomes true and
 * any other number becomes false.
 */
package com.uc.compass.cache;

import android.webkit.ValueCallback;

public final class BooleanResultCallback implements ValueCallback {
    public final ValueCallback delegate;

    public BooleanResultCallback(ValueCallback v) {
        this.delegate = v;
    }

    @Override
    public final void onReceiveValue(Object value) {
        // The cast and unboxing need value to be a non-null Long. When delegate is null, the
        // result is dropped after the cast.
        Long v = (Long) value;

        if (this.delegate != null) {
            if (v == 0) {
                this.delegate.onReceiveValue(true);
            } else {
                this.delegate.onReceiveValue(false);
            }
        }
    }
}
