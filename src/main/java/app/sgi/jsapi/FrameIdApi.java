/*
 * Returns the frame id tied to the calling web view through the callback, as a JSON object with
 * key framid; the value is an empty string when no id is found.
 */
package app.sgi.jsapi;

import android.text.TextUtils;

import com.uc.base.jssdk.JSApiResult;
import com.alrivik.feature.searchweb.trace.WebViewTraceIds;

import app.jssdk.ResultCallback;

import org.json.JSONObject;

public class FrameIdApi extends BaseJsApi {

    @Override
    protected JSApiResult doHandle(String method, JSONObject jsonObject, int webViewId, String originUrl, ResultCallback callback) {
        if (callback != null) {
            String frmId = WebViewTraceIds.findFrmIdByWebViewId(webViewId);
            try {
                JSONObject result = new JSONObject();
                result.put("framid", TextUtils.isEmpty(frmId) ? "" : frmId);

                callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.OK, result));
            } catch (Exception ignore) {

            }
        }
        // Returning null keeps invoke from sending a second result; with no callback, nothing is
        // reported.
        return null;
    }
}
