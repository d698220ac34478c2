/*
 * Callable that passes a key code, a meta state and a KeyEvent to dispatchKeyEventCore on the
 * stored ChromiumWebViewCore and returns its Boolean result.
 */
package com.uc.webkit.impl;

import android.view.KeyEvent;

import java.util.concurrent.Callable;

public final class KeyEventCallable implements Callable<Boolean> {

    public final ChromiumWebViewCore webView;
    public final int keyCode;
    public final KeyEvent event;
    public final int metaState;

    /**
     * The constructor takes metaState before event, and call() passes keyCode, metaState and event
     * in that same order.
     */
    public KeyEventCallable(ChromiumWebViewCore webView,
                            int keyCode, int metaState, KeyEvent event) {
        this.webView = webView;
        this.keyCode = keyCode;
        this.metaState = metaState;
        this.event = event;
    }

    @Override
    public final Boolean call() {
        return webView.dispatchKeyEventCore(this.keyCode, this.metaState, this.event);
    }
}
