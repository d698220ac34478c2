/*
 * Turns a BrivaNixImageJsApi.CorrectResult into a JS bridge reply, copying its code and result
 * fields into the JSON keys "code" and "cacheId".
 */
package com.alrivik.brivanix.alinnkit.image;

import android.webkit.ValueCallback;

import com.uc.base.jssdk.JSApiResult;

import app.context2.Logger2;
import app.jssdk.ResultCallback;

import org.json.JSONObject;

public final class ExecuteResultCallback implements ValueCallback {
    public final ResultCallback callback;

    public ExecuteResultCallback(ResultCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onReceiveValue(Object obj) {
        BrivaNixImageJsApi.CorrectResult result = (BrivaNixImageJsApi.CorrectResult) obj;
        JSONObject responseData = new JSONObject();

        try {
            responseData.put("code", result.code);
            responseData.put("cacheId", result.result);
        } catch (Exception e) {
            Logger2.error("", e);
        }

        // The status is always OK. If a put throws, the error is only logged and the reply carries
        // whichever keys were already added.
        JSApiResult jsResult = new JSApiResult(JSApiResult.JsResultStatus.OK, responseData);
        callback.onResult(jsResult);
    }
}
