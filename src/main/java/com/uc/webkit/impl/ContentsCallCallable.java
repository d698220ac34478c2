/*
 * Wraps the owner's performCall in a Callable, so it can run later or on another thread and its
 * result is returned.
 */
package com.uc.webkit.impl;

import java.util.concurrent.Callable;

public final class ContentsCallCallable implements Callable<Object> {
    public final ChromiumWebViewCore owner;

    public ContentsCallCallable(ChromiumWebViewCore chromiumWebViewCore) {
        this.owner = chromiumWebViewCore;
    }

    @Override
    public final Object call() {
        return this.owner.performCall();
    }
}
