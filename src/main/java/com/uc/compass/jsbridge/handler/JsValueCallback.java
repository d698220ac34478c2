/*
 * Adapts a WebView ValueCallback to IDataCallback by parsing the script result string as a JSON
 * object.
 */
package com.uc.compass.jsbridge.handler;

import android.text.TextUtils;
import android.webkit.ValueCallback;

import com.alibaba.fastjson.JSON;
import com.uc.compass.jsbridge.IDataCallback;

public final class JsValueCallback implements ValueCallback {
    public final IDataCallback callback;

    public JsValueCallback(IDataCallback dataCallback) {
        this.callback = dataCallback;
    }

    @Override
    public final void onReceiveValue(Object value) {
        // The value is cast to String. A null or empty result gives onSuccess(null); otherwise a
        // result such as {"a":1} arrives as a parsed JSONObject. A null callback drops the result.
        String resultJson = (String) value;
        IDataCallback dataCallback = this.callback;
        if (dataCallback != null) {
            if (!TextUtils.isEmpty(resultJson)) {
                dataCallback.onSuccess(JSON.parseObject(resultJson));
            } else {
                dataCallback.onSuccess(null);
            }
        }
    }
}
