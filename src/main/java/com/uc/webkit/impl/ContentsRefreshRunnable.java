/*
 * Runnable that calls the owner's refresh when run, so a refresh can be posted for later
 * execution.
 */
package com.uc.webkit.impl;

public final class ContentsRefreshRunnable implements Runnable {
    public final ChromiumWebViewCore owner;

    public ContentsRefreshRunnable(ChromiumWebViewCore chromiumWebViewCore) {
        this.owner = chromiumWebViewCore;
    }

    @Override
    public final void run() {
        this.owner.refresh();
    }
}
