/*
 * Bridges the scan book UI helper into a CallbackToFutureAdapter future: the helper receives the
 * completer and is the one that completes the future.
 */
package com.alrivik.feature.study.main.tab.view;

import androidx.concurrent.futures.CallbackToFutureAdapter;

public final class ScanBookResolver implements CallbackToFutureAdapter.Resolver {
    public final ScanBookCameraUIHelper helper;

    public ScanBookResolver(ScanBookCameraUIHelper scanBookCameraUIHelper) {
        this.helper = scanBookCameraUIHelper;
    }

    @Override // androidx.concurrent.futures.CallbackToFutureAdapter.Resolver
    public final Object attachCompleter(CallbackToFutureAdapter.Completer completer) {
        ScanBookCameraUIHelper.attachCompleter(this.helper, completer);
        // The returned object serves only as a debug label for the future; null leaves it without
        // one.
        return null;
    }
}
