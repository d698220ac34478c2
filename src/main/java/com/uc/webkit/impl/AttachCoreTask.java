/*
 * Runnable that, when run, calls onAttachCore on the ChromiumWebViewCore it was given at
 * construction.
 */
package com.uc.webkit.impl;

public final class AttachCoreTask implements Runnable {

    public final ChromiumWebViewCore webView;

    public AttachCoreTask(ChromiumWebViewCore webView) {
        this.webView = webView;
    }

    @Override
    public final void run() {
        webView.onAttachCore();
    }
}
