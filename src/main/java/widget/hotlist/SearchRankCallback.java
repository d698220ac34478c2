/*
 * Adapts a ValueCallback to the app's ResponseCallback by parsing the received string as JSON and
 * passing it to the wrapped callback, which must be a JsCallback.
 */
package widget.hotlist;

import app.widget.ResponseCallback;

import android.webkit.ValueCallback;

import widgetbase.JsCallback;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

public final class SearchRankCallback implements ValueCallback {
    public final ResponseCallback callback;

    public SearchRankCallback(ResponseCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void onReceiveValue(Object obj) {
        String jsonString = (String) obj;
        JSONObject json;
        try {
            json = JSON.parseObject(jsonString);
        } catch (Exception e) {
            // A parse error yields an empty object, so onResult is still called.
            json = new JSONObject();
        }
        ((JsCallback) callback).onResult(json, null);
    }
}
