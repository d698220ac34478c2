/*
 * Callable returning ChromiumWebViewCore.queryResult(), so the query runs wherever the callable is
 * executed.
 */
package com.uc.webkit.impl;

import java.util.concurrent.Callable;

public final class ProviderCallable4 implements Callable {
    public final ChromiumWebViewCore mCoreProvider;

    public ProviderCallable4(ChromiumWebViewCore core) {
        mCoreProvider = core;
    }

    @Override
    public final Object call() {
        return mCoreProvider.queryResult();
    }
}
