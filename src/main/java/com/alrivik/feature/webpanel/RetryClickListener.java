/*
 * Retry-button handler: through the error view's PanelErrorListener it reaches the dialog's panel,
 * switches it to LOADING, then reloads the web view. If no listener is set, the click does
 * nothing.
 */
package com.alrivik.feature.webpanel;

import android.view.View;

class RetryClickListener extends DebouncedClickListener {
    final WebPanelNetErrorView errorView;

    RetryClickListener(WebPanelNetErrorView errorView) {
        this.errorView = errorView;
    }

    @Override
    public void onDebouncedClick(View v) {
        if (WebPanelNetErrorView.getNetErrorListener(this.errorView) != null) {
            WebPanelWebView webPanelWebView = WebPanelDialog.getWebPanel(((WebPanelDialog.PanelErrorListener) WebPanelNetErrorView.getNetErrorListener(this.errorView)).getDialog());
            webPanelWebView.showState(WebPanelWebView.State.LOADING);
            webPanelWebView.webView.reload();
        }
    }
}
