/*
 * Wraps a ValueCallback and a list as a Runnable that, when run, hands that list to the callback
 * unchanged, and does nothing when the callback is null.
 */
package com.alrivik.feature.filepicker.model;

import android.webkit.ValueCallback;

import java.util.List;

public final class ReceiveResultRunnable implements Runnable {
    public final ValueCallback callback;
    /**
     * Passed to the callback as the same reference, and may be null.
     */
    public final List items;

    public ReceiveResultRunnable(ValueCallback valueCallback, List list) {
        this.callback = valueCallback;
        this.items = list;
    }

    @Override
    public final void run() {
        ValueCallback valueCallback = this.callback;
        if (valueCallback != null) {
            valueCallback.onReceiveValue(this.items);
        }
    }
}
