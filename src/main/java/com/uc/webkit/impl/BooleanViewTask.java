/*
 * Runnable that stores one boolean and, when run, passes it to setFlag on the stored
 * ChromiumWebViewCore.
 */
package com.uc.webkit.impl;

public final class BooleanViewTask implements Runnable {

    public final ChromiumWebViewCore webView;
    public final boolean flag;

    public BooleanViewTask(ChromiumWebViewCore webView, boolean flag) {
        this.webView = webView;
        this.flag = flag;
    }

    @Override
    public final void run() {
        final boolean flag = this.flag;

        this.webView.setFlag(flag);
    }
}
