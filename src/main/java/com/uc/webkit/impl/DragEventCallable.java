/*
 * Callable that passes the stored DragEvent to onDragEventCore on the ChromiumWebViewCore and
 * returns that Boolean, so a caller on another thread can wait for the answer.
 */
package com.uc.webkit.impl;

import android.view.DragEvent;

import java.util.concurrent.Callable;

public final class DragEventCallable implements Callable<Boolean> {

    public final ChromiumWebViewCore webView;
    public final DragEvent event;

    public DragEventCallable(ChromiumWebViewCore webView, DragEvent event) {
        this.webView = webView;
        this.event = event;
    }

    @Override
    public final Boolean call() {
        return webView.onDragEventCore(this.event);
    }
}
