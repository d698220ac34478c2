package com.alrivik.feature.webwindow.webview;

import com.uc.webview.export.WebViewClient;

/**
 * The engine's plain WebViewClient that also keeps the wrapper's page-event listener (may be null),
 * so the clients made by a WebViewClientProvider can pass events on to it.
 */
public class DelegatingWebViewClient extends WebViewClient {
    protected final WebViewEventListener eventListener;

    public DelegatingWebViewClient(WebViewEventListener eventListener) {
        this.eventListener = eventListener;
    }
}
