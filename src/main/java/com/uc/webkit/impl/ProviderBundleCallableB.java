/*
 * Callable that passes the Bundle given at construction to ChromiumWebViewCore.processBundle and
 * returns its result, so the call can be executed elsewhere.
 */
package com.uc.webkit.impl;

import android.os.Bundle;

import java.util.concurrent.Callable;

public final class ProviderBundleCallableB implements Callable {
    public final ChromiumWebViewCore mProvider;
    public final Bundle mOptions;

    public ProviderBundleCallableB(ChromiumWebViewCore core, Bundle bundle) {
        this.mProvider = core;
        this.mOptions = bundle;
    }

    @Override
    public final Object call() {
        return this.mProvider.processBundle(this.mOptions);
    }
}
