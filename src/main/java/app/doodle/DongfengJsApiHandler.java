/*
 * Serves the "dongfeng.request" JS API by passing click or expose actions to a ThirdPartyStat
 * Tracker for the "jsapi_dongfeng" source and the given channel. The caller is answered through
 * the ResultCallback, and execute itself always returns null. Permission checks are delegated to
 * JsSdkManager, and the handler does not ask to run on the main thread.
 */
package app.doodle;

import com.uc.base.jssdk.JSApiResult;
import com.uc.base.jssdk.JsSdkManager;

import thirdpartystat.ThirdPartyStat.Tracker;
import thirdpartystat.ThirdPartyStat;

import app.util5.StringUtils2;

import org.json.JSONObject;

import app.jssdk.ResultCallback;

import app.jsapi.JsApiExecutor;

public class DongfengJsApiHandler implements JsApiExecutor {
    @Override
    public boolean shouldInvokeInMainThread(String apiName) {
        return false;
    }

    @Override
    public boolean checkAuth(String apiName, String source, String postData) {
        return JsSdkManager.getInstance().checkAuth(apiName, source, postData);
    }

    @Override
    public String execute(String apiName, JSONObject jsonObject, int internalCallbackId, String source, ResultCallback callback) {
        // Other API names get no callback reply at all.
        if ("dongfeng.request".equals(apiName)) {
            String action = jsonObject.optString("action");
            String url = jsonObject.optString("url");
            // Missing fields fall back to defaults. action and url become empty strings, type
            // becomes "dongfeng", and openPage becomes 1, which is the only value that opens a
            // page. For example, {"action":"click","url":"u"} clicks "u" on the "dongfeng" channel
            // with the page opened.
            String channel = jsonObject.optString("type", "dongfeng");
            int openPage = jsonObject.optInt("openPage", 1);
            if (StringUtils2.equalsIgnoreCaseLength(action, "click")) {
                Tracker helper = ThirdPartyStat.getInstance().getTracker("jsapi_dongfeng", channel);
                boolean open = openPage == 1;
                // A missing tracker still yields an OK reply; only an unrecognised action gives
                // INVALID_PARAM.
                if (helper != null) {
                    helper.click(url, open);
                }
                callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.OK, ""));
            } else if (StringUtils2.equalsIgnoreCaseLength(action, "expose")) {
                Tracker helper = ThirdPartyStat.getInstance().getTracker("jsapi_dongfeng", channel);
                if (helper != null) {
                    helper.expose(url);
                }
                callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.OK, ""));
            } else {
                callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.INVALID_PARAM, ""));
            }
        }
        return null;
    }
}
