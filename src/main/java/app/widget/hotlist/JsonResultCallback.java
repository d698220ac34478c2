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
    public final void onReceiveValue(final Object obj) {
        final String json = (String) obj;
        // Any parse failure, including a non-string value, still answers the callback, with an
        // empty object, so the caller is always called back exactly once.
        try {
            final JSONObject jsonObject = JSON.parseObject(json);
            ((JsCallback) this.callback).onResult(jsonObject, null);
        } catch (Exception e) {
            ((JsCallback) this.callback).onResult(new JSONObject(), null);
        }
    }
}
