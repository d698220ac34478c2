/*
 * Wraps a raw ValueCallback, casting each incoming value to HashMap before passing it on.
 */
package com.alrivik.feature.personal.auth;

import android.webkit.ValueCallback;

import java.util.HashMap;

public final class HashMapCallbackAdapter
implements ValueCallback {
    public final ValueCallback callback;

    public HashMapCallbackAdapter(ValueCallback valueCallback) {
        this.callback = valueCallback;
    }

    public final void onReceiveValue(Object object) {
        // A value that is not a HashMap throws ClassCastException here; null passes the cast and
        // is forwarded as null.
        object = (HashMap)object;
        ValueCallback valueCallback = this.callback;
        // If the wrapped callback is null, the value is dropped.
        if (valueCallback != null) {
            valueCallback.onReceiveValue(object);
        }
    }
}
