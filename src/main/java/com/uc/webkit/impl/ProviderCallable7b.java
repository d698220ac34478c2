/*
 * Callable returning ChromiumWebViewCore.queryStatus(), so the query runs wherever the callable is
 * executed.
 */
package com.uc.webkit.impl;

import java.util.concurrent.Callable;

public final class ProviderCallable7b implements Callable {
    public final ChromiumWebViewCore mCoreProvider;

    public ProviderCallable7b(ChromiumWebViewCore core) {
        mCoreProvider = core;
    }

    @Override
    public final Object call() {
        return mCoreProvider.queryStatus();
    }
}
