/*
 * Callable returning ChromiumWebViewCore.queryValue(), so the query runs wherever the callable is
 * executed.
 */
package com.uc.webkit.impl;

import java.util.concurrent.Callable;

public final class ProviderCallable4b implements Callable {
    public final ChromiumWebViewCore mProvider;

    public ProviderCallable4b(ChromiumWebViewCore core) {
        mProvider = core;
    }

    @Override
    public final Object call() {
        return this.mProvider.queryValue();
    }
}
