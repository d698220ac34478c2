/*
 * Reports the calling web view's state description and flag value, plus whether the app is in the
 * foreground, to the callback under keys win_state, win_flag and fg.
 */
package app.sgi.jsapi;

import com.uc.base.jssdk.JSApiResult;
import com.alrivik.config.RuntimeSettings;
import com.alrivik.feature.searchweb.trace.WebViewTraceIds;

import app.jssdk.ResultCallback;

import org.json.JSONObject;

public class WindowStateApi extends BaseJsApi {

    @Override
    protected JSApiResult doHandle(String method, JSONObject jsonObject, int webViewId, String originUrl, ResultCallback callback) {

        // Without a callback nothing is computed; a JSON failure drops the reply without notice.
        if (callback != null) {
            try {
                JSONObject result = new JSONObject();
                result.put("win_state", WebViewTraceIds.describeState(webViewId));
                result.put("win_flag", WebViewTraceIds.getStateValue(webViewId));
                result.put("fg", RuntimeSettings.sIsForeground);

                callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.OK, result));
            } catch (Exception ignore) {

            }
        }
        return null;
    }
}
