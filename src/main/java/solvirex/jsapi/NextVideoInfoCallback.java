/*
 * Used as the message object for VIDEO_FLOW_GET_NEXT_VIDEO_INFO, it turns the fastjson object it
 * receives into an org.json result for the JS caller.
 */
package solvirex.jsapi;

import android.webkit.ValueCallback;

import app.jssdk.ResultCallback;

import com.alibaba.fastjson.JSONObject;
import com.uc.base.jssdk.JSApiResult;

public final class NextVideoInfoCallback implements ValueCallback {
    public final ResultCallback callback;

    public NextVideoInfoCallback(ResultCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void onReceiveValue(Object value) {
        JSONObject info = (JSONObject) value;
        ResultCallback callback = this.callback;
        // When the value is null, or there is no callback, nothing is reported at all.
        if (callback != null && info != null) {
            try {
                // The object is converted by writing it out as JSON text and parsing that text
                // again as org.json. A parse failure is reported as UNKNOWN_ERROR with an empty
                // payload.
                callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.OK, new org.json.JSONObject(info.toJSONString())));
            } catch (Exception e) {
                callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.UNKNOWN_ERROR, ""));
            }
        }

    }
}
