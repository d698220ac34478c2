/*
 * Contract for consuming one bridge message: the WebView, the action name, JSON data text that may
 * be null, and a callback.
 */
package com.uc.zendelor.jsbridge;

import com.uc.webview.export.WebView;

/**
 * 处理 JS 消息的接口
 */
public interface EmbedJSHandler {

    void handle(WebView webView, String action, String data, EmbedJSCallback callback);

}
