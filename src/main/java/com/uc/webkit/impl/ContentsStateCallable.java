/*
 * Callable that returns the owner's getContentsState result when called, so the lookup can run
 * through an executor.
 */
package com.uc.webkit.impl;

import java.util.concurrent.Callable;

public final class ContentsStateCallable implements Callable<Object> {
    public final ChromiumWebViewCore owner;

    public ContentsStateCallable(ChromiumWebViewCore chromiumWebViewCore) {
        this.owner = chromiumWebViewCore;
    }

    @Override
    public final Object call() {
        return this.owner.getContentsState();
    }
}
