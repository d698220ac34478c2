/*
 * ValueCallback that only casts each received value to Integer, so a non-Integer value throws
 * ClassCastException.
 */
package com.alrivik.feature.setting.developer.customize;

import android.webkit.ValueCallback;

public final class IntegerResultCallback implements ValueCallback {
    public IntegerResultCallback() {
    }

    @Override
    public final void onReceiveValue(Object value) {
        Integer num = (Integer) value;
    }
}
