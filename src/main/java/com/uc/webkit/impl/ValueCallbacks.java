/*
 * wrap returns null for a null callback and an adapter otherwise; deliver calls onReceiveValue
 * directly, so a null callback there throws NullPointerException.
 */
package com.uc.webkit.impl;

import android.webkit.ValueCallback;

public abstract class ValueCallbacks {
    public static ValueCallbackAdapter wrap(ValueCallback callback) {
        return callback != null ? new ValueCallbackAdapter(callback) : null;
    }

    public static void deliver(ValueCallback callback, Object value) {
        callback.onReceiveValue(value);
    }
}
