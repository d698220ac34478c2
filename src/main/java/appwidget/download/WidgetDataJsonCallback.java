/*
 * ValueCallback that parses the received string with fastjson and passes the result to onResult
 * with a null second argument. Both casts must hold: the wrapped callback has to be a JsCallback
 * and the value a String. A parse exception is replaced with an empty JSONObject rather than being
 * propagated.
 */
package appwidget.download;

import app.widget.ResponseCallback;

import android.webkit.ValueCallback;

import widgetbase.JsCallback;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

/**
 * 获取网络数据
 * 将返回的 json 字符串解析后回调，解析失败时回调空对象
 */
public final class WidgetDataJsonCallback implements ValueCallback {

    public final ResponseCallback callback;

    public WidgetDataJsonCallback(ResponseCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void onReceiveValue(Object value) {
        JsCallback jsCallback = (JsCallback) callback;
        String json = (String) value;
        JSONObject object;
        try {
            object = JSON.parseObject(json);
        } catch (Exception e) {
            object = new JSONObject();
        }
        jsCallback.onResult(object, null);
    }
}
