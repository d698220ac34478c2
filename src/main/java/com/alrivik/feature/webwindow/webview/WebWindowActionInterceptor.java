package com.alrivik.feature.webwindow.webview;

import org.json.JSONObject;

/**
 * Lets the page take over the window's hardware keys and back gesture: while a flag is on, the
 * window does not act itself but tells the page through a JS action event.
 */
public class WebWindowActionInterceptor {
    /** The page registered for actions at all. */
    public boolean enabled;
    /** The page handles the novel-mode actions. */
    public boolean novelModeEnabled;
    public boolean interceptVolumeKey;
    public boolean interceptBackKey;
    public boolean interceptBackGesture;

    /** The script that fires the page's action event with the given params (JSON text or plain). */
    public static String buildActionJs(String action, String params) {
        String detail = params == null || params.isEmpty() ? "{}" : params.trim().startsWith("{") ? params : JSONObject.quote(params);
        return "(function(){var e=document.createEvent('CustomEvent');e.initCustomEvent('QKEVT_WebAction',true,true,"
                + "{action:" + JSONObject.quote(action) + ",params:" + detail + "});document.dispatchEvent(e);})()";
    }

    public void onVolumeKey(WebViewWrapper webView, int keyCode) {
        dispatch(webView, "onVolumeKey", "{\"keyCode\":" + keyCode + "}");
    }

    public void onBackKey(WebViewWrapper webView) {
        dispatch(webView, "onBackKey", null);
    }

    public void onBackGesture(WebViewWrapper webView) {
        dispatch(webView, "onBackGesture", null);
    }

    private static void dispatch(WebViewWrapper webView, String action, String params) {
        if (webView != null && !webView.isDestroyed()) {
            webView.evaluateJavascript(buildActionJs(action, params), null);
        }
    }
}
