/*
 * Converts a Boolean into an OK result whose body is the literal text {result:'success'} or
 * {result:'fail'}. A null callback makes this a no-op.
 */
package com.alrivik.feature.webwindow.injection.jssdk.handler;

import android.webkit.ValueCallback;

import app.jssdk.ResultCallback;

import com.uc.base.jssdk.JSApiResult;

public final class SuccessResultCallback implements ValueCallback {
    public final ResultCallback callback;

    public SuccessResultCallback(ResultCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void onReceiveValue(Object value) {
        // Unboxing requires a non-null Boolean, and the status is OK in either case.
        boolean success = (Boolean) value;
        ResultCallback callback = this.callback;
        if (success) {
            if (callback != null) {
                callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.OK, "{result:'success'}"));
            }
        } else if (callback != null) {
            callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.OK, "{result:'fail'}"));
        }
    }
}
