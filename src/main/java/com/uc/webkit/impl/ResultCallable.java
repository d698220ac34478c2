/*
 * Callable that returns the core's getState() result, read each time call runs, not when
 * constructed.
 */
package com.uc.webkit.impl;

import java.util.concurrent.Callable;

public final class ResultCallable implements Callable {
    public final ChromiumWebViewCore target;

    public ResultCallable(ChromiumWebViewCore chromiumWebViewCore) {
        this.target = chromiumWebViewCore;
    }

    @Override
    public final Object call() {
        return this.target.getState();
    }
}
