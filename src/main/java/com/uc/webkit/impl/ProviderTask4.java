/*
 * Runnable that calls ChromiumWebViewCore.runDeferredTask, so that call can be posted.
 */
package com.uc.webkit.impl;

public final class ProviderTask4 implements Runnable {
    public final ChromiumWebViewCore mProvider;

    public ProviderTask4(ChromiumWebViewCore core) {
        this.mProvider = core;
    }

    @Override
    public final void run() {
        this.mProvider.runDeferredTask();
    }
}
