/*
 * Runnable that, when run, calls onPauseCore on the ChromiumWebViewCore it was given at
 * construction.
 */
package com.uc.webkit.impl;

public final class PauseCoreTask implements Runnable {

    public final ChromiumWebViewCore webView;

    public PauseCoreTask(ChromiumWebViewCore webView) {
        this.webView = webView;
    }

    @Override
    public final void run() {
        webView.onPauseCore();
    }
}
