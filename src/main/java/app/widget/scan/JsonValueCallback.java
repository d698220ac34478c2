/*
 * Adapts a ValueCallback to a ResponseCallback. The received string is parsed as a JSON object and
 * passed on, and an empty object is passed instead when parsing fails.
 */
package app.widget.scan;

import app.widget.ResponseCallback;

import android.webkit.ValueCallback;

import widgetbase.JsCallback;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

public final class JsonValueCallback implements ValueCallback {
    public final ResponseCallback callback;

    public JsonValueCallback(ResponseCallback responseCallback) {
        this.callback = responseCallback;
    }

    @Override // android.webkit.ValueCallback
    public final void onReceiveValue(Object result) {
        ResponseCallback responseCallback = this.callback;
        // The received value must be a String; any other type throws ClassCastException here,
        // before parsing.
        String jsonText = (String) result;
        JSONObject json;
        try {
            json = JSON.parseObject(jsonText);
        } catch (Exception unused) {
            json = new JSONObject();
        }
        // The cast requires the callback to be a JsCallback. Any other ResponseCallback fails with
        // ClassCastException.
        ((JsCallback) responseCallback).onResult(json, null);
    }
}
