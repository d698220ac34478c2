/*
 * Runnable that pauses the given CompassWebView by calling onPause on its inner web view.
 */
package com.alrivik.feature.compass.adapter;

public final class WebViewPauseTask implements Runnable {
    public final CompassWebView webView;

    public WebViewPauseTask(CompassWebView webView) {
        this.webView = webView;
    }

    @Override
    public final void run() {
        this.webView.getWebView().onPause();
    }
}
