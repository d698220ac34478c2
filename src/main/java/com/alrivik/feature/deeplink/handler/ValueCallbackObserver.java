/*
 * LiveData observer that forwards each changed list to a WebView ValueCallback and does nothing
 * when the callback is null. A non-list value fails the cast.
 */
package com.alrivik.feature.deeplink.handler;

import android.webkit.ValueCallback;

import androidx.lifecycle.Observer;

import java.util.List;

public final class ValueCallbackObserver implements Observer {
    public final ValueCallback callback;

    public ValueCallbackObserver(ValueCallback valueCallback) {
        this.callback = valueCallback;
    }

    @Override
    public final void onChanged(Object obj) {
        List list = (List) obj;
        ValueCallback valueCallback = this.callback;
        if (valueCallback != null) {
            valueCallback.onReceiveValue(list);
        }
    }
}
