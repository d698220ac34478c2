/*
 * Gives the preview web view its two clients. Both are built around this wrapper, so they share
 * one listener for web events and load errors.
 */
package com.alrivik.feature.study.result.webbg;

import com.uc.webview.export.WebViewClient;
import com.uc.webview.export.extension.UCClient;
import com.alrivik.feature.webwindow.webview.WebViewClientProvider;
import com.alrivik.feature.webwindow.webview.WebViewEventListener;
import com.alrivik.feature.webwindow.webview.WebViewWrapper;

class PreviewWebViewCallbackWrapper extends WebViewClientProvider {

    /**
     * Both clients read this on every callback; when it is null they forward nothing.
     */
    final ResultBackgroundHost.ResultBackgroundListener listener;

    PreviewWebViewCallbackWrapper(CameraWebResultPreviewView host, WebViewWrapper webView, ResultBackgroundHost.ResultBackgroundListener listener) {
        super(webView);
        this.listener = listener;
    }

    @Override
    public UCClient createUCClient() {
        return new PreviewCallbackUCClient(this);
    }

    @Override
    public WebViewClient createWebViewClient(WebViewEventListener client) {
        return new PreviewCallbackWebViewClient(this);
    }

}
