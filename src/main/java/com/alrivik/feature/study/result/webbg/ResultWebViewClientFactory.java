/*
 * Supplies the two callback objects for a ResultAndBottomBarWebView: a ResultUCClient for
 * extension events and a ResultWebViewClient for page-load results. Both are built around the same
 * web view and read its listener and timing fields.
 */
package com.alrivik.feature.study.result.webbg;

import com.uc.webview.export.WebViewClient;
import com.uc.webview.export.extension.UCClient;
import com.alrivik.feature.webwindow.webview.WebViewClientProvider;
import com.alrivik.feature.webwindow.webview.WebViewEventListener;
import com.alrivik.feature.webwindow.webview.WebViewWrapper;

public final class ResultWebViewClientFactory extends WebViewClientProvider {
    final ResultAndBottomBarWebView webView;

    ResultWebViewClientFactory(ResultAndBottomBarWebView webView, WebViewWrapper webViewWrapper) {
        super(webViewWrapper);
        this.webView = webView;
    }

    @Override // com.alrivik.feature.webwindow.webview.WebViewClientProvider
    public UCClient createUCClient() {
        return new ResultUCClient(this.webView);
    }

    @Override // com.alrivik.feature.webwindow.webview.WebViewClientProvider
    public WebViewClient createWebViewClient(WebViewEventListener webViewEventListener) {
        return new ResultWebViewClient(this.webView);
    }
}
