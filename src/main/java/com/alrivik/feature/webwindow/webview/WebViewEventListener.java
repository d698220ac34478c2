package com.alrivik.feature.webwindow.webview;

import com.uc.webview.export.WebView;

/**
 * Receives the engine's page events (type codes as sent by the UC client) of a wrapped web view;
 * client providers get one when they create their WebViewClient.
 */
public interface WebViewEventListener {
    void onWebViewEvent(WebView webView, int type, Object data);
}
