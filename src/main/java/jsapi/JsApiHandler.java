package jsapi;

import org.json.JSONObject;

import app.jsapi.JsApiExecutor;
import app.jssdk.ResultCallback;
import jssdk.JsCallback;

/**
 * Handles JS API calls coming from a page. Web handlers implement execute, checkAuth and shouldInvokeInMainThread;
 * mini-program handlers implement canHandle and invoke. A method a handler does not implement handles nothing and
 * grants nothing.
 */
public interface JsApiHandler extends JsApiExecutor {

    /**
     * Runs the API; the result goes to the callback, or is returned directly when the API answers synchronously.
     */
    default String execute(String apiName, JSONObject args, int windowId, String extra, JsCallback callback) {
        return null;
    }

    /**
     * The executor form of execute (what JsExecutorProvider hands out): its ResultCallback is a JsCallback.
     */
    @Override
    default String execute(String apiName, JSONObject args, int windowId, String extra, ResultCallback callback) {
        return execute(apiName, args, windowId, extra, (JsCallback) callback);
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
