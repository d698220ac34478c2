/*
 * Runnable that, when run, calls onDetachCore on the ChromiumWebViewCore it was given at
 * construction.
 */
package com.uc.webkit.impl;

public final class DetachCoreTask implements Runnable {

    public final ChromiumWebViewCore webView;

    public DetachCoreTask(ChromiumWebViewCore webView) {
        this.webView = webView;
    }

    @Override
    public final void run() {
        webView.onDetachCore();
    }
}
