/*
 * Turns a ValueCallback string result into a fastjson object for a ResponseCallback, as used by
 * BookmarkAppWidgetManager's content request.
 */
package app.widget.bookmark;

import app.widget.ResponseCallback;
import widgetbase.JsCallback;

import android.webkit.ValueCallback;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

public final class JsonResultCallback implements ValueCallback {
    public final ResponseCallback callback;
    public JsonResultCallback(ResponseCallback callback) {
        this.callback = callback;
    }

    @Override
    // ValueCallback
    public final void onReceiveValue(Object result) {
        // The value must be a String and the callback a JsCallback, or the casts throw
        // ClassCastException. The second onResult argument is always null.
        String jsonText = (String) result;
        ResponseCallback responseCallback = this.callback;
        JSONObject json;
        try {
            json = JSON.parseObject(jsonText);
        } catch (Exception e) {
            // A result that cannot be parsed is passed on as an empty object
            json = new JSONObject();
        }
        ((JsCallback) responseCallback).onResult(json, null);
    }
}
