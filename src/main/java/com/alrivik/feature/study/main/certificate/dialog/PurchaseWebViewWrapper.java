/*
 * Provides the purchase window's web view callbacks. A UC client passes each web view event to a
 * page performance tracker. The web view client is the window's own client. On each URL load, JS
 * is injected into the window's web view and night mode is applied to it.
 */
package com.alrivik.feature.study.main.certificate.dialog;

import com.uc.webview.export.WebView;
import com.uc.webview.export.WebViewClient;
import com.uc.webview.export.extension.UCClient;
import com.alrivik.feature.webwindow.injection.WebJsInjector;
import com.alrivik.feature.webwindow.webview.WebViewClientProvider;
import com.alrivik.feature.webwindow.webview.WebViewEventListener;
import com.alrivik.feature.webwindow.webview.WebViewWrapper;

import app.webview.nightmode.WebViewNightModeUtils;
import stat.WebPerfTracker;

class PurchaseWebViewWrapper extends WebViewClientProvider {

    final CertificatePurchaseWindow window;

    PurchaseWebViewWrapper(CertificatePurchaseWindow window, WebViewWrapper webViewWrapper) {
        super(webViewWrapper);
        this.window = window;
    }

    @Override
    public UCClient createUcClient() {
        return new UCClient() {
            // One tracker per UC client, labelled for this window.
            private final WebPerfTracker tracker = new WebPerfTracker("save_to_purchase_window");

            @Override
            public void onWebViewEvent(WebView view, int what, Object extra) {
                super.onWebViewEvent(view, what, extra);
                switch (what) {
                    // On event 14 the tracker gets the window's stat extras before it records that
                    // event.
                    case 14:
                        tracker.setExtras(window.getStatExtraMap());
                        break;
                }
                // Every event, including 14, goes on to the tracker.
                tracker.onEvent(what, extra);
            }
        };
    }

    @Override
    public WebViewClient createWebViewClient(WebViewEventListener webViewEventListener) {
        // PurchaseWebViewClient is an inner class of the window, so it is created through the
        // window instance.
        return window.new PurchaseWebViewClient();
    }

    @Override
    public void onLoadUrl(String url) {
        new WebJsInjector().injectJs(null, window.getWebViewWrapper(), url);
        WebViewNightModeUtils.applyNightMode(window.getWebViewWrapper(), url);
    }
}
