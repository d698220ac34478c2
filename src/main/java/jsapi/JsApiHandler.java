package jsapi;

import org.json.JSONObject;

import jssdk.JsCallback;

/**
 * Handles JS API calls coming from a page. Web handlers implement execute, checkAuth and shouldInvokeInMainThread;
 * mini-program handlers implement canHandle and invoke. A method a handler does not implement handles nothing and
 * grants nothing.
 */
public interface JsApiHandler {

    /**
     * Runs the API; the result goes to the callback, or is returned directly when the API answers synchronously.
     */
    default String execute(String apiName, JSONObject args, int windowId, String extra, JsCallback callback) {
        return null;
    }

    default boolean checkAuth(String apiName, String pageUrl, String authInfo) {
        return false;
    }

    default boolean shouldInvokeInMainThread(String apiName) {
        return false;
    }

    default boolean canHandle(String apiName) {
        return false;
    }

    default String invoke(String apiName, String params, String callbackId) {
        return null;
    }
}
