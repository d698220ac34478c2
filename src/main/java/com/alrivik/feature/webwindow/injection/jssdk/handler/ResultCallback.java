/*
 * Turns a Boolean delivered to a ValueCallback into a page reply. It writes result true into the
 * data object only when the value is true and the helper's isEnabled flag is on; otherwise it
 * writes false. It then answers OK with the object serialized as a string.
 */
package com.alrivik.feature.webwindow.injection.jssdk.handler;

import android.webkit.ValueCallback;

import jssdk.JsCallback;
import app.taobao.TaobaoOpTipsHelper;

import com.uc.base.jssdk.JSApiResult;

import org.json.JSONException;
import org.json.JSONObject;

public final class ResultCallback implements ValueCallback {
    public final JSONObject data;
    public final JsCallback callback;

    public ResultCallback(JSONObject data, JsCallback callback) {
        this.data = data;
        this.callback = callback;
    }

    @Override
    public final void onReceiveValue(Object obj) {
        try {
            JsCallback callback = this.callback;
            ResultCallback result = ResultCallback.this;

            // The value is unboxed directly, so a null or non-Boolean value throws before any
            // reply is sent.
            if (((Boolean) obj).booleanValue() && TaobaoOpTipsHelper.INSTANCE.isEnabled()) {
                result.data.put("result", true);
                callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.OK, result.data.toString()));
            } else {
                result.data.put("result", false);
                callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.OK, result.data.toString()));
            }
        } catch (JSONException e) {
            throw rethrow(e);
        }
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
