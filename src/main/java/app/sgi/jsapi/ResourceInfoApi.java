/*
 * Looks up prefetch trace info for a list of resources named by the page and returns the map from
 * PrefetchTraceStore as a JSON object through the callback.
 */
package app.sgi.jsapi;

import android.text.TextUtils;

import com.uc.base.jssdk.JSApiResult;

import app.jssdk.ResultCallback;
import search.trace.PrefetchTraceStore;

import java.util.Arrays;
import java.util.Map;

import org.json.JSONObject;

public class ResourceInfoApi extends BaseJsApi {

    @Override
    protected JSApiResult doHandle(String method, JSONObject jsonObject, int webViewId, String originUrl, ResultCallback callback) {
        try {
            // getString throws when resources is absent, so that case ends in UNKNOWN_ERROR, while
            // an empty value gets INVALID_PARAM.
            String resources = jsonObject.getString("resources");
            if (TextUtils.isEmpty(resources)) {
                callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.INVALID_PARAM, "resources is empty."));
                return null;
            }

            // The string is split on a literal pipe: a|b|c gives [a, b, c]. String.split drops
            // trailing empty pieces, so a|b| gives [a, b].
            Map<String, JSONObject> prefetched = PrefetchTraceStore.getPrefetchInfo(webViewId, Arrays.asList(resources.split("\\|")));

            JSONObject result = new JSONObject(prefetched);
            callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.OK, result));
        } catch (Exception e) {
            callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.UNKNOWN_ERROR, "exception"));
        }
        return null;
    }
}
