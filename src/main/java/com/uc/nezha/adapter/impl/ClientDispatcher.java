package com.uc.nezha.adapter.impl;

import com.uc.webview.export.WebChromeClient;
import com.uc.webview.export.WebViewClient;
import com.uc.webview.export.extension.UCClient;

import app.task.flags.DualFlagTask;
import app.task.flags.FlaggedTask;
import app.task.flags.OctaFlagTask;
import app.task.flags.QuadFlagTask;
import app.task.flags.ResultHolder;
import app.task.flags.SingleFlagTask;
import web.view.BrowserWebView;

/**
 * Holds the clients a container's owner set and the manager's listeners. The Dispatch* clients
 * installed on the engine view first hand each callback to the listener of its kind (event name
 * "method_flag": _1 page loading, _2 browser chrome, _4 engine extension), then to the owner's client.
 */
class ClientDispatcher {
    private final BrowserWebView container;
    private WebViewClient webViewClient;
    private WebChromeClient webChromeClient;
    private UCClient ucClient;
    private SingleFlagTask resourceListener;
    private DualFlagTask loadListener;
    private QuadFlagTask pageListener;
    private OctaFlagTask callbackHandler;

    ClientDispatcher(BrowserWebView container) {
        this.container = container;
    }

    BrowserWebView getContainer() {
        return container;
    }

    WebViewClient getWebViewClient() {
        return webViewClient;
    }

    WebChromeClient getWebChromeClient() {
        return webChromeClient;
    }

    UCClient getUCClient() {
        return ucClient;
    }

    void setWebViewClient(WebViewClient client) {
        this.webViewClient = client;
    }

    void setWebChromeClient(WebChromeClient client) {
        this.webChromeClient = client;
    }

    void setUCClient(UCClient client) {
        this.ucClient = client;
    }

    void setResourceListener(SingleFlagTask listener) {
        this.resourceListener = listener;
    }

    void setLoadListener(DualFlagTask listener) {
        this.loadListener = listener;
    }

    void setPageListener(QuadFlagTask listener) {
        this.pageListener = listener;
    }

    void setCallbackHandler(OctaFlagTask handler) {
        this.callbackHandler = handler;
    }

    /** Page-loading callbacks (WebViewClient), events ending in _1. */
    <T> boolean dispatchViewEvent(String event, ResultHolder<T> result, Object... args) {
        return dispatch(resourceListener, event, result, args);
    }

    /** Browser-chrome callbacks (WebChromeClient), events ending in _2. */
    <T> boolean dispatchChromeEvent(String event, ResultHolder<T> result, Object... args) {
        return dispatch(loadListener, event, result, args);
    }

    /** Engine extension callbacks (UCClient), events ending in _4. */
    <T> boolean dispatchExtensionEvent(String event, ResultHolder<T> result, Object... args) {
        return dispatch(pageListener, event, result, args);
    }

    private <T> boolean dispatch(FlaggedTask listener, String event, ResultHolder<T> result, Object... args) {
        if (listener == null) {
            return false;
        }
        return listener.execute(container, event, result, args);
    }
}
