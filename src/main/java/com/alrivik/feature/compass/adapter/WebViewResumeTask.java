/*
 * Runnable that resumes the given CompassWebView by calling onResume on its inner web view.
 */
package com.alrivik.feature.compass.adapter;

public final class WebViewResumeTask implements Runnable {
    public final CompassWebView webView;

    public WebViewResumeTask(CompassWebView webView) {
        this.webView = webView;
    }

    @Override
    public final void run() {
        this.webView.getWebView().onResume();
    }
}
