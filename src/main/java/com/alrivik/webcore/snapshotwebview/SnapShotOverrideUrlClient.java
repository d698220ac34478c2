/*
 * WebViewClient for the snapshot view. It injects JS for every URL loading request and, when biz
 * intercept is on, hands the URL to SnapShotWebView.reportNavigation instead of navigating.
 */
package com.alrivik.webcore.snapshotwebview;

import com.uc.webview.export.WebView;

class SnapShotOverrideUrlClient extends SnapShotWebView.SnapShotWebViewClient {
    final SnapShotWebViewClientFactory factory;

    SnapShotOverrideUrlClient(SnapShotWebViewClientFactory factory) {
        // The qualified super call binds this subclass of an inner class to the factory's
        // SnapShotWebView; the marker argument is null.
        factory.webView.super(null);
        this.factory = factory;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, String url) {
        factory.webView.getInjectionHelper().injectJs(null, factory.webView.getWebViewWrapper(), url);
        if (url != null && factory.webView.isBizInterceptEnabled()) {
            factory.webView.reportNavigation(url);
            // Returning true stops this web view from loading the URL itself.
            return true;
        }
        return super.shouldOverrideUrlLoading(webView, url);
    }
}
