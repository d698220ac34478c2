/*
 * Wraps a ShareConfig2 so that, when a web view becomes ready, the wrapped config is told first.
 * The navigation callback then receives a success result carrying the page's containerId.
 */
package com.alrivik.feature.compass.adapter;

import android.text.TextUtils;
import android.webkit.ValueCallback;

import com.uc.compass.base.Log;
import com.uc.compass.export.module.INavigator;
import com.alrivik.feature.webwindow.webview.WebViewImpl;
import com.alrivik.feature.webwindow.webview.WebViewWrapper;

import java.util.HashMap;

import share.ShareConfig2;
import web.view.BrowserWebView;

/**
 * 转发 WebView 回调，并把页面的容器 ID 回传给导航回调。
 */
public final class ContainerIdCallback implements ShareConfig2 {
    public final ShareConfig2 delegate;
    public final String url;
    public final ValueCallback callback;

    public ContainerIdCallback(ShareConfig2 delegate, String url, ValueCallback callback) {
        this.delegate = delegate;
        this.url = url;
        this.callback = callback;
    }

    @Override
    public final void onWebViewReady(WebViewWrapper value) {
        if (delegate != null) {
            delegate.onWebViewReady(value);
        }
        // The id comes from the extra headers of the BrowserWebView inside a WebViewImpl. A null
        // at any step, or a view that is not a WebViewImpl, leaves it null.
        com.uc.webview.export.WebView webViewWrapper = null;

        if (value != null) {
            webViewWrapper = value.getBrowserWebView();
        }

        BrowserWebView browserWebView = null;

        if (webViewWrapper instanceof WebViewImpl) {
            WebViewImpl webViewImpl = (WebViewImpl) webViewWrapper;
            browserWebView = webViewImpl.getWebContainer();
        }

        String containerId = null;
        HashMap<String, String> headers = null;

        if (browserWebView != null) {
            headers = browserWebView.getExtraHeaders();
        }

        if (headers != null) {
            containerId = headers.get("containerId");
        }

        // A missing id only logs a warning; the callback still gets a success result with the null
        // or empty id.
        if (TextUtils.isEmpty(containerId)) {
            Log.w("q0", "No containerId return, check if something wrong, url=" + url);
        }

        if (callback != null) {
            INavigator.Result result = INavigator.Result.obtainSuccess(containerId);
            callback.onReceiveValue(result);
        }
    }

}
