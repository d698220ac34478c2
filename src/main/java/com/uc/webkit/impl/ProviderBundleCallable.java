/*
 * Callable that passes the Bundle given at construction to ChromiumWebViewCore.handleBundle and
 * returns its result, so the call can run wherever the callable is executed.
 */
package com.uc.webkit.impl;

import android.os.Bundle;

import java.util.concurrent.Callable;

public final class ProviderBundleCallable implements Callable {
    public final ChromiumWebViewCore mCoreProvider;
    public final Bundle mInitialParams;

    public ProviderBundleCallable(ChromiumWebViewCore core, Bundle bundle) {
        this.mCoreProvider = core;
        this.mInitialParams = bundle;
    }

    @Override
    public final Object call() {
        return this.mCoreProvider.handleBundle(this.mInitialParams);
    }
}
