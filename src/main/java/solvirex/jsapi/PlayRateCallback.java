/*
 * Used as the message object for VIDEO_FLOW_GET_PLAY_RATE, it wraps the Float it receives as
 * {"playRate": value} and reports it to the JS caller.
 */
package solvirex.jsapi;

import android.webkit.ValueCallback;

import app.jssdk.ResultCallback;

import com.uc.base.jssdk.JSApiResult;

import org.json.JSONObject;

public final class PlayRateCallback implements ValueCallback {
    public final ResultCallback callback;

    public PlayRateCallback(ResultCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void onReceiveValue(Object value) {
        Float playRate = (Float) value;
        ResultCallback callback = this.callback;
        // With no callback, the value is dropped without building any JSON.
        if (callback != null) {
            try {
                JSONObject data = new JSONObject();
                data.put("playRate", playRate);
                callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.OK, data));
            } catch (Exception e) {
                // Any failure while building the JSON object is reported as UNKNOWN_ERROR with an
                // empty payload instead of OK.
                callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.UNKNOWN_ERROR, ""));
            }
        }

    }
}
