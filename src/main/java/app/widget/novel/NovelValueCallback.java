/*
 * Adapts a WebView ValueCallback result for a ResponseCallback: the received value is parsed with
 * fastjson as a JSON object and passed to the listener's JsCallback.onResult with a null second
 * argument.
 */
package app.widget.novel;

import app.widget.ResponseCallback;

import android.webkit.ValueCallback;

import widgetbase.JsCallback;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

/**
 * 回调类
 */
public final class NovelValueCallback implements ValueCallback {
    /**
     * listener - 接收回调的类的引用（回调接口对象）
     */
    public final ResponseCallback listener;

    /**
     * 回调类构造函数
     */
    public NovelValueCallback(ResponseCallback callback) {
        this.listener = callback;
    }

    @Override
    public final void onReceiveValue(Object value) {
        ResponseCallback callback = this.listener;
        // The cast sits outside the try, so a value that is not a String throws ClassCastException
        // instead of producing an empty object.
        String book = (String) value;
        JSONObject jsonObject;
        try {
            jsonObject = JSON.parseObject(book);
        } catch (Exception e) {
            // A parse failure gives an empty JSONObject, so the listener is still called.
            jsonObject = new JSONObject();
        }
        ((JsCallback) callback).onResult(jsonObject, null);
    }
}
