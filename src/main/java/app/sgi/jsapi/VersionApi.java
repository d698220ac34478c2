/*
 * Answers page script with the pre-render level under key ver.
 */
package app.sgi.jsapi;

import com.uc.base.jssdk.JSApiResult;
import com.alrivik.feature.searchweb.window.suggest.SgiUtils;

import app.jssdk.ResultCallback;

import org.json.JSONObject;

public class VersionApi extends BaseJsApi {

    @Override
    protected JSApiResult doHandle(String method, JSONObject jsonObject, int webViewId, String originUrl, ResultCallback callback) {
        JSONObject result = new JSONObject();
        try {
            // If the value can't be put, an empty object is still returned as OK.
            result.put("ver", SgiUtils.getPreRenderLevel());
        } catch (Throwable e) {

        }
        return new JSApiResult(JSApiResult.JsResultStatus.OK, result);
    }

}
