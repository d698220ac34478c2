/*
 * Runnable that, when run, calls onResumeCore on the ChromiumWebViewCore it was given at
 * construction.
 */
package com.uc.webkit.impl;

public final class ResumeCoreTask implements Runnable {

    public final ChromiumWebViewCore webView;

    public ResumeCoreTask(ChromiumWebViewCore webView) {
        this.webView = webView;
    }

    @Override
    public final void run() {
        webView.onResumeCore();
    }
}
