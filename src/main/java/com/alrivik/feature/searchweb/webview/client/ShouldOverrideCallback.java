package com.alrivik.feature.searchweb.webview.client;

import com.uc.webview.export.WebResourceRequest;
import com.uc.webview.export.WebView;

import app.torvevio.intercept.NovelInterceptor;

/**
 * Receives the novel interceptor's decision for one navigation. It keeps the view, URL and request
 * so they can be handed on to the intercept feature once the answer arrives.
 */
class ShouldOverrideCallback implements NovelInterceptor.ResultCallback {
    final WebViewClientImpl owner;
    final WebView view;
    final String url;
    final WebResourceRequest request;

    ShouldOverrideCallback(WebViewClientImpl owner, WebView view, String url, WebResourceRequest request) {
        this.owner = owner;
        this.view = view;
        this.url = url;
        this.request = request;
    }

    @Override
    public void onInterceptDecided(boolean shouldIntercept) {
        // The URL goes on to the intercept feature only when the novel interceptor declines it.
        // The hub and the feature are checked for null because the answer can come later than the
        // original call.
        if (!shouldIntercept && WebViewClientImpl.getHub(this.owner) != null && WebViewClientImpl.getHub(this.owner).getInterceptFeature() != null) {
            WebViewClientImpl.getHub(this.owner).getInterceptFeature().handleShouldOverride(this.view, this.url, this.request);
        }
    }
}
