/*
 * Calls webview.invokeOnView(view, visibility) when run; the constructor takes the webview first,
 * unlike the field order, so arguments go in as webview, view, int.
 */
package com.uc.webkit.impl;

import android.view.View;

public final class ViewInvokeTask implements Runnable {
    public final View view;
    public final int visibility;
    public final ChromiumWebViewCore webview;

    public ViewInvokeTask(ChromiumWebViewCore webview, View view, int visibility) {
        this.webview = webview;
        this.view = view;
        this.visibility = visibility;
    }

    @Override
    public final void run() {
        webview.invokeOnView(view, visibility);
    }
}
