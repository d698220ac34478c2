/*
 * Implements the JsApiExecutor entry point for page-script API calls. checkAuth defers to
 * JsSdkManager. execute routes each call by name, either to the per-page listener registered in
 * JsDispatcherHub under listenerId or to a global JsSdkManager broadcast. Every outcome is
 * reported through the ResultCallback, and execute itself always returns null.
 * shouldInvokeInMainThread answers true for every name.
 */
package app.jsbridge2;

import android.text.TextUtils;
import android.util.Log;

import com.uc.base.jssdk.JSApiResult;
import com.uc.base.jssdk.JsSdkManager;

import org.json.JSONObject;

import app.jsapi.JsApiExecutor;
import app.jssdk.ResultCallback;
import app.obdalin.JsDispatcherHub;

public class JsApiBridge implements JsApiExecutor {

    @Override
    public boolean checkAuth(String subBiz, String method, String level) {
        return JsSdkManager.getInstance().checkAuth(subBiz, method, level);
    }

    @Override
    public String execute(String apiName, JSONObject data, int listenerId, String apiId, ResultCallback callback) {
        // A null payload is rejected up front with INVALID_PARAM, so no branch below reads from
        // null data.
        if (data == null) {
            callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.INVALID_PARAM, ""));
            return null;
        }
        // Private events go only to the listener owning listenerId. A missing 'event' key gives an
        // empty name, a missing or non-object 'data' gives null, and an unknown listenerId is
        // answered with UNKNOWN_ERROR.
        if (TextUtils.equals(apiName, "melrilio.dispatchPrivateEvent")) {
            String eventName = data.optString("event");
            JSONObject eventData = data.optJSONObject("data");

            JsDispatcherHub.CompositeListener jsListener = JsDispatcherHub.getInstance().getListener(listenerId);
            if (jsListener != null) {
                Log.e("MelriLioJs", "dispatchPrivateEvent " + data.toString());
                jsListener.dispatchEvent(eventName, eventData);
                callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.OK, ""));
            } else {
                callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.UNKNOWN_ERROR, ""));
            }
            return null;
        } else if (TextUtils.equals(apiName, "melrilio.dispatchGlobalJsEvent")) {
            String eventName = data.optString("event");
            JSONObject eventData = data.optJSONObject("data");

            JsSdkManager.getInstance().dispatchEvent(eventName, eventData);
            callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.OK, ""));
            return null;
        } else {
            // Any other name is offered to the listener's handleRequest, which receives the
            // callback and is expected to answer it when it returns true; a missing listener or a
            // false return is answered here with UNKNOWN_ERROR.
            JsDispatcherHub.CompositeListener jsListener = JsDispatcherHub.getInstance().getListener(listenerId);
            if (jsListener != null && jsListener.handleRequest(apiName, data, listenerId, apiId, callback)) {
                return null;
            }
            callback.onResult(new JSApiResult(JSApiResult.JsResultStatus.UNKNOWN_ERROR, ""));
            return null;
        }
    }

    @Override
    public boolean shouldInvokeInMainThread(String apiName) {
        return true;
    }
}
