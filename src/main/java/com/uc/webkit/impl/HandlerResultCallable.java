/*
 * Returns handler.resultAt(index) when call() runs, so the lookup happens on the executing thread;
 * the index is stored as given, with no range check here.
 */
package com.uc.webkit.impl;

import java.util.concurrent.Callable;

public final class HandlerResultCallable implements Callable {
    public final ChromiumWebViewCore handler;
    public final int index;

    public HandlerResultCallable(ChromiumWebViewCore handler, int index) {
        this.handler = handler;
        this.index = index;
    }

    @Override
    public final Object call() {
        return handler.resultAt(index);
    }
}
