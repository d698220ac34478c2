package com.alrivik.feature.webwindow.injection.jssdk.handler;

import android.webkit.ValueCallback;

import com.uc.base.jssdk.JSApiResult;

import org.json.JSONException;
import org.json.JSONObject;

import app.jssdk.ResultCallback;

/**
 * Answer of the page's "operations.existTask": whether an unfinished task exists, as {"exist": true|false}.
 */
public final class ExistTaskCallback implements ValueCallback<Boolean> {
    private final JSONObject result;
    private final ResultCallback callback;

    public ExistTaskCallback(JSONObject result, ResultCallback callback) {
        this.result = result;
        this.callback = callback;
    }

    @Override
    public void onReceiveValue(Boolean exist) {
        try {
            result.put("exist", Boolean.TRUE.equals(exist));
        } catch (JSONException ignored) {
        }
        callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.OK, result));
    }
}
