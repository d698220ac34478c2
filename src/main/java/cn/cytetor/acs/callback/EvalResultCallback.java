package cn.cytetor.acs.callback;

import android.webkit.ValueCallback;

import android.text.TextUtils;
import app.device2.PlainWebViewClient;

/**
 * Receives the result of a WebView script evaluation.
 */
public class EvalResultCallback implements ValueCallback<String> {

    public final PlainWebViewClient handler;

    public EvalResultCallback(PlainWebViewClient handle) {
        this.handler = handle;
    }

    @Override
    public void onReceiveValue(String value) {
        if (!TextUtils.isEmpty(value)) {
            // Strips the first and last characters, the quotes around a JSON string result. A
            // one-character value would make substring throw.
            value = value.substring(1, value.length() - 1);
            handler.getClass();
            throw null;
        }
    }
}
