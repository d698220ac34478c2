/*
 * Runnable that calls ChromiumWebViewCore.applyPosition with the int captured at construction, so
 * the call can be posted and run later.
 */
package com.uc.webkit.impl;

public final class ProviderIndexTask implements Runnable {
    public final ChromiumWebViewCore mProvider;
    public final int mTabPosition;

    public ProviderIndexTask(ChromiumWebViewCore core, int position) {
        this.mProvider = core;
        this.mTabPosition = position;
    }

    @Override
    public final void run() {
        this.mProvider.applyPosition(this.mTabPosition);
    }
}
