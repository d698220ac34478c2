/*
 * Gates a download on a boolean answer. True runs JSApiDownloadHandler.downloadFile with the
 * captured args and callback. False answers UNKNOWN_ERROR with an empty payload, and a null value
 * throws on unboxing.
 */
package com.alrivik.feature.webwindow.injection.jssdk.handler;

import android.webkit.ValueCallback;

import com.uc.base.jssdk.JSApiResult;

import app.jssdk.ResultCallback;

import org.json.JSONObject;

class JSApiDownloadHandler$1 implements ValueCallback<Boolean> {
    final JSONObject val$args;
    final ResultCallback val$callback;

    JSApiDownloadHandler$1(JSONObject params, ResultCallback resultcallback) {
        val$args = params;
        val$callback = resultcallback;
    }

    @Override
    public void onReceiveValue(Boolean aBoolean) {
        if (aBoolean) {
            JSApiDownloadHandler.downloadFile(val$args, val$callback);
        } else {
            val$callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.UNKNOWN_ERROR, ""));
        }
    }
}
