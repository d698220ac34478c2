package com.uc.compass.jsbridge.handler;

import android.text.TextUtils;
import android.webkit.ValueCallback;

import com.alibaba.fastjson.JSON;
import com.uc.compass.jsbridge.IDataCallback;

/**
 * Adapts a script result to an IDataCallback and parses it as a JSON object.
 */
public final class JsValueCallback implements ValueCallback {
    public final IDataCallback callback;

    public JsValueCallback(IDataCallback dataCallback) {
        this.callback = dataCallback;
    }

    @Override
    public final void onReceiveValue(Object obj) {
        // Assumes the web view delivers a String; any other type would throw here.
        String str = (String) obj;
        IDataCallback dataCallback = this.callback;
        if (dataCallback != null) {
            if (!TextUtils.isEmpty(str)) {
                dataCallback.onSuccess(JSON.parseObject(str));
            } else {
                // A null or empty result is success with no data, not a failure.
                dataCallback.onSuccess(null);
            }
        }
    }
}
