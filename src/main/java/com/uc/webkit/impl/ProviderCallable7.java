/*
 * Callable returning ChromiumWebViewCore.queryState(), so the query runs wherever the callable is
 * executed.
 */
package com.uc.webkit.impl;

import java.util.concurrent.Callable;

public final class ProviderCallable7 implements Callable {
    public final ChromiumWebViewCore mCoreProvider;

    public ProviderCallable7(ChromiumWebViewCore core) {
        mCoreProvider = core;
    }

    @Override
    public final Object call() {
        return mCoreProvider.queryState();
    }
}
