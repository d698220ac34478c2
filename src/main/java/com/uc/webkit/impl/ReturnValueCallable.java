/*
 * Callable that returns the core's getCurrentUrl() result, read each time call runs rather than at
 * construction.
 */
package com.uc.webkit.impl;

import java.util.concurrent.Callable;

public final class ReturnValueCallable implements Callable {
    public final ChromiumWebViewCore target;

    public ReturnValueCallable(ChromiumWebViewCore target) {
        this.target = target;
    }

    @Override
    public final Object call() {
        return this.target.getCurrentUrl();
    }
}
