/*
 * Adapts a ValueCallback reply for a ResponseCallback. The result is cast to String and parsed as
 * JSON, and a parse exception yields an empty JSONObject. The object is then passed to onResult,
 * so the callback must also be a JsCallback.
 */
package app.widget2;

import android.webkit.ValueCallback;

import app.widget.ResponseCallback;
import widgetbase.JsCallback;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

public final class ResultCallback implements ValueCallback {

    public final ResponseCallback callback;

    public ResultCallback(ResponseCallback responseCallback) {
        this.callback = responseCallback;
    }

    @Override
    public final void onReceiveValue(Object result) {
        ResponseCallback responseCallback = this.callback;
        String resp = (String) result;

        JSONObject json;
        try {
            json = JSON.parseObject(resp);
        } catch (Exception e) {
            json = new JSONObject();
        }
        ((JsCallback) responseCallback).onResult(json, null);
    }
}
