/*
 * Wraps a ValueCallback as a Runnable that, when run, delivers a new empty ArrayList to it, and
 * does nothing if the callback is null.
 */
package com.alrivik.feature.filepicker.model;

import android.webkit.ValueCallback;

import java.util.ArrayList;

public final class EmptyResultRunnable implements Runnable {
    public final ValueCallback callback;

    public EmptyResultRunnable(ValueCallback valueCallback) {
        this.callback = valueCallback;
    }

    @Override
    public final void run() {
        ValueCallback valueCallback = this.callback;
        if (valueCallback != null) {
            valueCallback.onReceiveValue(new ArrayList());
        }
    }
}
