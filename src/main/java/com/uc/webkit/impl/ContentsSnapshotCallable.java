/*
 * Callable that returns the owner's takeSnapshot result, so a snapshot can be taken through an
 * executor or on another thread.
 */
package com.uc.webkit.impl;

import java.util.concurrent.Callable;

public final class ContentsSnapshotCallable implements Callable<Object> {
    public final ChromiumWebViewCore owner;

    public ContentsSnapshotCallable(ChromiumWebViewCore chromiumWebViewCore) {
        this.owner = chromiumWebViewCore;
    }

    @Override
    public final Object call() {
        return this.owner.takeSnapshot();
    }
}
