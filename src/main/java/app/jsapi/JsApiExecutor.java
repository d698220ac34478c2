/*
 * Contract for a JS API executor: it tells whether a method must run on the main thread, checks
 * authorization, and executes a call.
 */
package app.jsapi;

import app.jssdk.ResultCallback;

import org.json.JSONObject;

public interface JsApiExecutor {
    boolean shouldInvokeInMainThread(String method);

    boolean checkAuth(String param, String callbackId, String method);

    String execute(String callbackId, JSONObject jsonParams, int resultType, String invokeUrl, ResultCallback resultCallback);
}
