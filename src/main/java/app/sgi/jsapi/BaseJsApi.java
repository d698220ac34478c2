/*
 * Base for the JS bridge handlers. invoke runs a subclass's doHandle, passes a non-null result to
 * the callback, and returns the result string, or an empty string when doHandle returns null.
 */
package app.sgi.jsapi;

import com.uc.base.jssdk.JSApiResult;

import app.jssdk.ResultCallback;

import org.json.JSONObject;

public abstract class BaseJsApi {

    public String invoke(String method, JSONObject jsonObject, int webViewId, String originUrl, ResultCallback callback) {
        JSApiResult jsApiResult = doHandle(method, jsonObject, webViewId, originUrl, callback);
        if (callback != null && jsApiResult != null) {
            callback.onResult(jsApiResult);
        }

        return jsApiResult == null ? "" : jsApiResult.getResultString();
    }

    protected abstract JSApiResult doHandle(String method, JSONObject jsonObject, int webViewId, String originUrl, ResultCallback callback);
}
