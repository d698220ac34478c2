/*
 * Runnable that, when run, calls clearCoreState on the ChromiumWebViewCore it was given at
 * construction.
 */
package com.uc.webkit.impl;

public final class ViewRunTask implements Runnable {

    public final ChromiumWebViewCore webView;

    public ViewRunTask(ChromiumWebViewCore webView) {
        this.webView = webView;
    }

    @Override
    public final void run() {
        webView.clearCoreState();
    }
}
