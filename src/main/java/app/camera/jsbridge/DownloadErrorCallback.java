/*
 * Sends the JS API reply for a failed download as a Runnable, carrying status -1 and the message
 * "download error".
 */
package app.camera.jsbridge;

import com.uc.base.jssdk.JSApiResult;

import org.json.JSONException;
import org.json.JSONObject;

import app.jssdk.ResultCallback;

public final class DownloadErrorCallback implements Runnable {
    public final ResultCallback callback;

    public DownloadErrorCallback(ResultCallback resultCallback) {
        this.callback = resultCallback;
    }

    @Override
    public final void run() {
        JSONObject json = new JSONObject();
        try {
            json.put("status", -1);
            json.put("error_msg", "download error");
        } catch (JSONException unused) {
        }
        // The failure sits inside an OK result, so the page must check status -1 in the JSON to
        // see the error.
        JSApiResult result = new JSApiResult(JSApiResult.JsResultStatus.OK, json);
        this.callback.onResult(result);
    }
}
