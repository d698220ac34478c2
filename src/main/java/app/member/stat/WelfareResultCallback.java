/*
 * Turns the JSON result of a welfare request into a JSApiResult for a JS caller. A non-null result
 * is first handed as a string to a background WelfareSaveTask. Its data object, if present, is
 * then returned with status OK. A null result, or one without data, yields UNKNOWN_ERROR with the
 * text error.
 */
package app.member.stat;

import android.webkit.ValueCallback;

import com.uc.base.jssdk.JSApiResult;
import com.ucweb.common.util.thread.ThreadManager;

import org.json.JSONObject;

import app.jssdk.ResultCallback;

public final class WelfareResultCallback implements ValueCallback {
    public final ResultCallback resultCallback;

    public WelfareResultCallback(ResultCallback resultCallback) {
        this.resultCallback = resultCallback;
    }

    @Override
    public final void onReceiveValue(Object value) {
        JSONObject result = (JSONObject) value;
        ResultCallback callback = this.resultCallback;
        if (result != null) {
            String json = result.toString();
            if (json != null) {
                ThreadManager.execute(new WelfareSaveTask(json));
            }
            JSONObject data = result.optJSONObject("data");
            if (data != null) {
                // If the callback throws while taking the OK result, it is called again with
                // UNKNOWN_ERROR and the exception's text.
                try {
                    callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.OK, data));
                    return;
                } catch (Exception e) {
                    callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.UNKNOWN_ERROR, e.toString()));
                    return;
                }
            }
            callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.UNKNOWN_ERROR, "error"));
            return;
        }
        callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.UNKNOWN_ERROR, "error"));
    }
}
