package com.alrivik.feature.webwindow.injection.jssdk.handler;

import android.webkit.ValueCallback;

import com.uc.base.jssdk.JSApiResult;

import jssdk.JsCallback;

/**
 * Reports the outcome of adding a bookmark to the page: {result:'success'} when it was added,
 * {result:'fail'} otherwise (the same replies as SuccessResultCallback, for a JsCallback).
 */
public final class BooleanValueCallback implements ValueCallback<Boolean> {
    public final JsCallback callback;

    public BooleanValueCallback(JsCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void onReceiveValue(Boolean value) {
        if (callback == null) {
            return;
        }
        boolean success = value != null && value;
        callback.sendResult(new JSApiResult(JSApiResult.JsResultStatus.OK, success ? "{result:'success'}" : "{result:'fail'}"));
    }
}
