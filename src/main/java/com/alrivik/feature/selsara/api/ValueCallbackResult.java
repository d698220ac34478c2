/*
 * Adapts a MethodChannel.Result so that a plain ValueCallback receives the outcome. success
 * forwards the value, while error and notImplemented both forward null. When the callback is null,
 * every method does nothing.
 */
package com.alrivik.feature.selsara.api;

import android.webkit.ValueCallback;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import io.flutter.plugin.common.MethodChannel;

public class ValueCallbackResult implements MethodChannel.Result {
    private final ValueCallback<Object> callback;

    public ValueCallbackResult(ValueCallback<Object> callback) {
        this.callback = callback;
    }

    @Override
    public void success(@Nullable Object result) {
        if (callback != null) {
            callback.onReceiveValue(result);
        }
    }

    @Override
    public void error(@NonNull String errorCode, @Nullable String errorMessage, @Nullable Object errorDetails) {
        if (callback != null) {
            callback.onReceiveValue(null);
        }
    }

    @Override
    public void notImplemented() {
        if (callback != null) {
            callback.onReceiveValue(null);
        }
    }
}
