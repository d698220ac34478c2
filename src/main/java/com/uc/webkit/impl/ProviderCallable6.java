/*
 * Callable returning ChromiumWebViewCore.queryInfo(), so the query runs wherever the callable is
 * executed.
 */
package com.uc.webkit.impl;

import java.util.concurrent.Callable;

public final class ProviderCallable6 implements Callable {
    public final ChromiumWebViewCore mProvider;

    public ProviderCallable6(ChromiumWebViewCore core) {
        this.mProvider = core;
    }

    @Override
    public final Object call() {
        return this.mProvider.queryInfo();
    }
}
