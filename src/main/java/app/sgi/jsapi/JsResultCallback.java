/*
 * Adapts a ValueCallback, filled in later by whoever receives it, to a ResultCallback. A
 * JSONObject value becomes an OK result carrying its text, and null becomes UNKNOWN_ERROR.
 */
package app.sgi.jsapi;

import android.webkit.ValueCallback;

import com.uc.base.jssdk.JSApiResult;

import app.jssdk.ResultCallback;

import org.json.JSONObject;

/***
 * 返回数值给北极星的js callback
 */
public final class JsResultCallback implements ValueCallback {

    public final ResultCallback callback;

    public JsResultCallback(ResultCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void onReceiveValue(Object value) {
        // The cast throws ClassCastException for any non-null value that is not a JSONObject.
        JSONObject js_injection_data = (JSONObject)value;
        if(js_injection_data == null) {
            // With no wrapped callback the value is discarded.
            if(callback != null) {
                callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.UNKNOWN_ERROR, "window not found."));
            }
        }else {
            if(callback != null) {
                callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.OK, js_injection_data.toString()));
            }
        }
    }

}
