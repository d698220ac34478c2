/*
 * Bridges a string-valued callback to a JSON result. It parses the received string with fastjson
 * and hands the object to the wrapped callback as a JsCallback. When parsing throws, it
 * substitutes an empty JSONObject instead.
 */
package app.widget.hotlist;

import app.widget.ResponseCallback;

import android.webkit.ValueCallback;

import widgetbase.JsCallback;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

public final class JsonResultCallback implements ValueCallback {
    public final ResponseCallback callback;

    public JsonResultCallback(final ResponseCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void onReceiveValue(final Object value) {
        final String json = (String) value;
        JSONObject jsonObject;
        try {
            jsonObject = JSON.parseObject(json);
        } catch (Exception e) {
            jsonObject = new JSONObject();
        }
        ((JsCallback) this.callback).onResult(jsonObject, null);
    }
}
