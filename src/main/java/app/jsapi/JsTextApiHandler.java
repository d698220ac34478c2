/*
 * Contract for handling a JS call whose parameters arrive as a text array.
 */
package app.jsapi;

public interface JsTextApiHandler {
    String handleText(String callbackId, String permissionType, String webWindowId, String webviewCallback, String[] paramsTextArray, String iInvokeUrl, int resultType);
}
