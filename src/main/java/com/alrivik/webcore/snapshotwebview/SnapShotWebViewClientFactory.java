/*
 * Supplies the three clients the snapshot view's WebViewWrapper asks for. The UC client relays the
 * first visually non-empty draw to SnapShotWebView and times page loads; the chrome client is a
 * default one; the view client is a SnapShotOverrideUrlClient. The webView field is the link these
 * clients use back to the view.
 */
package com.alrivik.webcore.snapshotwebview;

import com.uc.webview.export.WebChromeClient;
import com.uc.webview.export.WebView;
import com.uc.webview.export.WebViewClient;
import com.uc.webview.export.extension.UCClient;
import com.alrivik.feature.webwindow.webview.WebViewClientProvider;
import com.alrivik.feature.webwindow.webview.WebViewEventListener;
import com.alrivik.feature.webwindow.webview.WebViewWrapper;
import com.ucweb.common.util.thread.ThreadManager;

import app.navigation2.PageLoadTracker;

class SnapShotWebViewClientFactory extends WebViewClientProvider {

    final SnapShotWebView webView;

    SnapShotWebViewClientFactory(SnapShotWebView webView, final WebViewWrapper target) {
        super(target);
        this.webView = webView;
    }

    @Override
    public UCClient createUCClient() {
        return new UCClient() {
            // Each UC client gets its own tracker named "navi_page_load_time", which is fed every
            // web view event.
            private PageLoadTracker pageLoadTimer = new PageLoadTracker("navi_page_load_time");

            @Override
            public void onFirstVisuallyNonEmptyDraw() {
                super.onFirstVisuallyNonEmptyDraw();

                SnapShotWebView view = SnapShotWebViewClientFactory.this.webView;
                // With delayDismiss set, the handler runs 100 ms later through ThreadManager type
                // 2; otherwise it runs at once on this callback's thread.
                if (view.delayDismiss) {
                    ThreadManager.postDelayed(2, () -> view.handleWebViewFirstVisuallyNonEmptyDraw(), 100L);
                } else {
                    view.handleWebViewFirstVisuallyNonEmptyDraw();
                }
            }

            @Override
            public void onWebViewEvent(WebView webView, int eventType, Object obj) {
                pageLoadTimer.onEvent(eventType, obj);
            }
        };
    }

    @Override
    public WebChromeClient createWebChromeClient() {
        return new WebChromeClient();
    }

    @Override
    public WebViewClient createWebViewClient(WebViewEventListener webViewEventListener) {
        // Each call creates a new client bound to this factory.
        return new SnapShotOverrideUrlClient(this);
    }

}
