/*
 * Contract for handling an asynchronous JS call, with its results delivered through the supplied
 * ResultCallback.
 */
package app.jsapi;

import app.jssdk.ResultCallback;

import org.json.JSONObject;

public interface JsAsyncApiHandler {
    Boolean handleCall(String callbackId, JSONObject paramJson, String webWindowId, String webviewCallback, int permissionType, String iInvokeUrl, ResultCallback resultCallback);
}
