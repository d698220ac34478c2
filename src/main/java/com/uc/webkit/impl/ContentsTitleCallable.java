/*
 * Callable that returns the owner's fetchTitle result when called, so the title lookup can run
 * through an executor.
 */
package com.uc.webkit.impl;

import java.util.concurrent.Callable;

public final class ContentsTitleCallable implements Callable<Object> {
    public final ChromiumWebViewCore owner;

    public ContentsTitleCallable(ChromiumWebViewCore chromiumWebViewCore) {
        this.owner = chromiumWebViewCore;
    }

    @Override
    public final Object call() {
        return this.owner.fetchTitle();
    }
}
