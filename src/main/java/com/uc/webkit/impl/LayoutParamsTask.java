/*
 * Runnable that, when run, applies the captured ViewGroup.LayoutParams to the delegate of the
 * stored ChromiumWebViewCore.
 */
package com.uc.webkit.impl;

import android.view.ViewGroup;

public final class LayoutParamsTask implements Runnable {

    public final ChromiumWebViewCore webView;
    public final ViewGroup.LayoutParams layoutParams;

    public LayoutParamsTask(ChromiumWebViewCore webView, ViewGroup.LayoutParams layoutParams) {
        this.webView = webView;
        this.layoutParams = layoutParams;
    }

    @Override
    public final void run() {
        ViewGroup.LayoutParams layoutParams = this.layoutParams;

        // The delegate field is read when the task runs, not when it is built.
        webView.delegate.setLayoutParams(layoutParams);
    }
}
