package com.alrivik.feature.dralelio;

import com.uc.webview.export.WebView;
import com.uc.webview.export.WebViewClient;
import com.uc.webview.export.extension.RenderProcessGoneDetail;

class VisitorWebViewClient extends WebViewClient {

    final MockVisitHandler.WebViewVisitor visitor;

    VisitorWebViewClient(MockVisitHandler.WebViewVisitor visitor) {
        this.visitor = visitor;
    }

    @Override
    public void onPageFinished(WebView webView, String s) {
        visitor.onPageLoaded(s);
    }

    @Override
    public boolean onRenderProcessGone(WebView webView, RenderProcessGoneDetail renderProcessGoneDetail) {
        // Returning true when the view exists keeps a crashed render process from taking the app
        // down with it.
        return webView != null;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, String s) {
        // Navigation inside the visitor is left to the default handling, so redirects load and
        // then reach onPageLoaded.
        return super.shouldOverrideUrlLoading(webView, s);
    }
}
