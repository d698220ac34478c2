/*
 * Reacts to page loads in a card's web view: when a page finishes loading while its card is still
 * off screen, it turns on the container's stat reporting so reportStartStat can later send the
 * start time.
 */
package com.alrivik.feature.solvirex.view.interact;

import com.uc.webview.export.WebView;
import com.alrivik.feature.webwindow.webview.WebViewImpl;
import com.alrivik.feature.webwindow.webview.WebViewWrapper;

class ContainerWebViewCallback implements WebViewWrapper.WebViewCallback {

    /**
     * The container whose web view and flags this callback reads and changes.
     */
    final QkVFWebViewContainer container;

    ContainerWebViewCallback(QkVFWebViewContainer container) {
        this.container = container;
    }

    @Override
    public void onWebViewCreated(WebViewImpl webView) {

    }

    @Override
    public void onWebViewPageLoaded(WebViewWrapper webView) {
        // Turns on stat reporting while the card is not yet on screen
        if (!QkVFWebViewContainer.isOnScreen(container) && QkVFWebViewContainer.getWebView(container) != null) {
            WebView uWebView = QkVFWebViewContainer.getWebView(container).getBrowserWebView();
            // Stats stay off if the browser web view or its extension is missing.
            if (uWebView != null && uWebView.getUCExtension() != null) {
                QkVFWebViewContainer.setStatEnabled(container, true);
                uWebView.getUCExtension().setStatOptions(4, null);
            }
        }
    }
}
