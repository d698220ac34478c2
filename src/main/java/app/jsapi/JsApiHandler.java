/*
 * Contract for running a JS bridge method synchronously and for checking a permission against a
 * URL.
 */
package app.jsapi;

import app.jssdk.JsBridge;

public interface JsApiHandler {
    String invokeSync(String method, String[] accessProtocols, String param, int reserved, JsBridge bridge);

    boolean checkPermission(String permission, String url);
}
