package app.widget.search;

import app.widget.ResponseCallback;

import android.webkit.ValueCallback;

import widgetbase.JsCallback;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

/**
 * Hands the search widget's content (JSON text from the widget server) to the widget manager's
 * answer handle; text that does not parse is answered with an empty object.
 */
public final class WidgetSearchToolCallback implements ValueCallback {
    public final ResponseCallback callback;

    public WidgetSearchToolCallback(ResponseCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void onReceiveValue(Object value) {
        JSONObject json;
        try {
            json = JSON.parseObject((String) value);
        } catch (Exception e) {
            json = new JSONObject();
        }
        ((JsCallback) callback).onResult(json, null);
    }
}
