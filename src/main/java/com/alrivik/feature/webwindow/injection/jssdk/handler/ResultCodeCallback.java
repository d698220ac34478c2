/*
 * Turns an Integer result code into an OK JS result shaped {"code": n}, e.g. 0 becomes {"code":0}.
 * If building the JSON throws, the wrapped callback receives nothing.
 */
package com.alrivik.feature.webwindow.injection.jssdk.handler;

import android.webkit.ValueCallback;

import com.uc.base.jssdk.JSApiResult;

import org.json.JSONException;
import org.json.JSONObject;

import jssdk.ResultCallback;

public final class ResultCodeCallback implements ValueCallback {

    public final ResultCallback callback;

    public ResultCodeCallback(ResultCallback resultCallback) {
        this.callback = resultCallback;
    }

    @Override
    public final void onReceiveValue(Object obj) {
        ResultCallback resultCallback = this.callback;
        Integer num = (Integer) obj;
        JSONObject jSONObject = new JSONObject();
        try {
            jSONObject.put("code", num);
            resultCallback.onResult(new JSApiResult(JSApiResult.JsResultStatus.OK, jSONObject));
        } catch (JSONException e) {
        }
    }
}
