package com.uc.nezha.adapter.impl;

import com.uc.webview.export.WebView;
import com.uc.webview.export.extension.INetworkDelegate;
import com.uc.webview.export.extension.Sdk2CoreHost;
import com.uc.webview.internal.interfaces.ISdk2Core;

import java.util.Map;

import app.delegate.DelegateRegistry;
import app.network3.BaseNetworkDelegate;

/**
 * The network-delegate context of the web core: once the core has loaded, one delegate is
 * installed on it that hands every request, response, completion and error on to all delegates
 * registered in DelegateRegistry under BaseNetworkDelegate (those registered later included).
 */
final class CropContext {
    /** Asks the core for every kind of network notification. */
    private static final int ALL_NOTIFICATIONS = -1;

    private static boolean prepared;

    private static final INetworkDelegate DISPATCHER = new INetworkDelegate() {
        @Override
        public void onBeforeSendRequest(WebView webView, IRequestData requestData) {
            for (BaseNetworkDelegate delegate : DelegateRegistry.getDelegates(BaseNetworkDelegate.class)) {
                delegate.onBeforeSendRequest(webView, requestData);
            }
        }

        @Override
        public void onResponseReceived(WebView webView, IResponseData responseData) {
            for (BaseNetworkDelegate delegate : DelegateRegistry.getDelegates(BaseNetworkDelegate.class)) {
                delegate.onResponseReceived(webView, responseData);
            }
        }

        @Override
        public void onCompleted(WebView webView, String url, Map<String, String> headers) {
            for (BaseNetworkDelegate delegate : DelegateRegistry.getDelegates(BaseNetworkDelegate.class)) {
                delegate.onCompleted(webView, url, headers);
            }
        }

        @Override
        public void onError(WebView webView, String url, int errorCode, Map<String, String> headers) {
            for (BaseNetworkDelegate delegate : DelegateRegistry.getDelegates(BaseNetworkDelegate.class)) {
                delegate.onError(webView, url, errorCode, headers);
            }
        }
    };

    private CropContext() {
    }

    /**
     * Installs the dispatcher on the core once. Without a core host nothing is installed, and a
     * later call tries again.
     */
    static synchronized void prepare() {
        if (prepared) {
            return;
        }
        ISdk2Core core = Sdk2CoreHost.impl();
        if (core != null) {
            core.setNetworkDelegate(ALL_NOTIFICATIONS, DISPATCHER);
            prepared = true;
        }
    }

    /**
     * Same as {@link #prepare()}.
     */
    static void init() {
        prepare();
    }
}
