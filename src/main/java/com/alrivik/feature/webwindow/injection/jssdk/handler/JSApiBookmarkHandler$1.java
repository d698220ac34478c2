/*
 * Turns a boolean outcome into a JS result with status OK and payload {"success":"1"} for true or
 * {"success":"0"} for false. It answers through the captured ResultCallback.
 */
package com.alrivik.feature.webwindow.injection.jssdk.handler;

import android.webkit.ValueCallback;

import com.uc.base.jssdk.JSApiResult;

import app.jssdk.ResultCallback;

import org.json.JSONException;
import org.json.JSONObject;

class JSApiBookmarkHandler$1 implements ValueCallback<Boolean> {
    final JSApiBookmarkHandler this$0;
    final ResultCallback val$callback;

    JSApiBookmarkHandler$1(JSApiBookmarkHandler handler, ResultCallback resultcallback) {
        this$0 = handler;
        val$callback = resultcallback;
    }

    @Override
    public void onReceiveValue(Boolean aBoolean) {
        JSONObject objectmap = new JSONObject();
        try {
            // Unboxing the value means a null Boolean throws here instead of producing "0".
            objectmap.put("success", aBoolean.booleanValue() ? "1" : "0");
        } catch (JSONException jsonexception) {
            val$callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.UNKNOWN_ERROR, jsonexception.getMessage()));
        }
        val$callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.OK, objectmap));
    }
}
