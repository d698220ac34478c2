/*
 * Converts a Pair of success flag and message into a JSON string result for the page, sent with OK
 * status.
 */
package com.alrivik.feature.webwindow.injection.jssdk.handler;

import android.util.Pair;
import android.webkit.ValueCallback;

import jssdk.JsCallback;
import com.uc.base.jssdk.JSApiResult;

import org.json.JSONException;
import org.json.JSONObject;

public final class PairResultCallback2 implements ValueCallback {
    public final JsCallback callback;

    public PairResultCallback2(JsCallback jsCallback) {
        this.callback = jsCallback;
    }

    @Override // android.webkit.ValueCallback
    public final void onReceiveValue(Object obj) {
        JsCallback jsCallback = this.callback;
        Pair<Boolean, String> pair = (Pair) obj;
        try {
            JSONObject jSONObject = new JSONObject();
            // The flag becomes 1 or 0, so (true, "done") gives {"success":1,"msg":"done"}; a null
            // flag would throw on unboxing.
            jSONObject.put("success", pair.first.booleanValue() ? 1 : 0);
            jSONObject.put("msg", pair.second);
            jsCallback.onResult(new JSApiResult(JSApiResult.JsResultStatus.OK, jSONObject.toString()));
        } catch (JSONException unused) {
        }
    }
}
