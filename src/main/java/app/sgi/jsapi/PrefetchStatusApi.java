/*
 * Tells page script whether a url was prefetched and whether prefetching is enabled, through the
 * callback, as a JSON object with keys enablePrefetch and prefetched.
 */
package app.sgi.jsapi;

import com.uc.base.jssdk.JSApiResult;

import app.jssdk.ResultCallback;
import app.net.prefetch.PrefetchManager;

import org.json.JSONObject;

public class PrefetchStatusApi extends BaseJsApi {

    @Override
    protected JSApiResult doHandle(String method, JSONObject jsonObject, int webViewId, String originUrl, ResultCallback callback) {
        try {
            // A missing url becomes an empty string; a null payload throws and is answered with
            // UNKNOWN_ERROR.
            String url = jsonObject.optString("url", "");
            boolean prefetched = PrefetchManager.getInstance().consumePrefetched(url);
            boolean enablePrefetch = PrefetchManager.getInstance().isPrefetchEnabled();

            JSONObject result = new JSONObject();
            result.put("enablePrefetch", enablePrefetch);
            result.put("prefetched", prefetched);

            callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.OK, result));
        } catch (Exception e) {
            callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.UNKNOWN_ERROR, "exception"));
        }
        return null;
    }
}
