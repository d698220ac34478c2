/*
 * Runnable that captures an x and a y scroll value and passes them, in that order, to
 * ChromiumWebViewCore.applyScroll when run, so the scroll can be applied later.
 */
package com.uc.webkit.impl;

public final class ProviderScrollTask implements Runnable {
    public final ChromiumWebViewCore mCoreProvider;
    public final int mScrollX;
    public final int mScrollY;

    public ProviderScrollTask(ChromiumWebViewCore core, int scrollX, int scrollY) {
        this.mCoreProvider = core;
        this.mScrollX = scrollX;
        this.mScrollY = scrollY;
    }

    @Override
    public final void run() {
        this.mCoreProvider.applyScroll(this.mScrollX, this.mScrollY);
    }
}
