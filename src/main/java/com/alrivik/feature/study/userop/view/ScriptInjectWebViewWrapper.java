/*
 * Supplies a CompassWebPage's web view plumbing: the client it creates is the page's inner
 * PageWebViewClient. Every URL load injects JS and applies night mode on the page's wrapper for
 * that URL. The event listener passed to createWebViewClient is not used.
 */
package com.alrivik.feature.study.userop.view;

import com.uc.webview.export.WebViewClient;
import com.alrivik.feature.webwindow.injection.WebJsInjector;
import com.alrivik.feature.webwindow.webview.WebViewClientProvider;
import com.alrivik.feature.webwindow.webview.WebViewEventListener;
import com.alrivik.feature.webwindow.webview.WebViewWrapper;

import app.webview.nightmode.WebViewNightModeUtils;

class ScriptInjectWebViewWrapper extends WebViewClientProvider {
    final CompassWebPage page;

    ScriptInjectWebViewWrapper(CompassWebPage compassWebPage, WebViewWrapper webViewWrapper) {
        super(webViewWrapper);
        this.page = compassWebPage;
    }

    @Override // com.alrivik.feature.webwindow.webview.WebViewClientProvider
    public WebViewClient createWebViewClient(WebViewEventListener webViewEventListener) {
        // A new inner-class instance is bound to this page on each call.
        return this.page.new PageWebViewClient();
    }

    @Override // com.alrivik.feature.webwindow.webview.WebViewClientProvider
    public void onLoadUrl(String str) {
        // Both steps act on the page's wrapper rather than the one given to the constructor, and
        // injection runs before night mode is applied.
        new WebJsInjector().injectJs(null, this.page.getWebViewWrapper(), str);
        WebViewNightModeUtils.applyNightMode(this.page.getWebViewWrapper(), str);
    }
}
