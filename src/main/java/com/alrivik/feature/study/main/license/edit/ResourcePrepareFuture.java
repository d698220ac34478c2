/*
 * Resolver for a future that completes with the value emitted by WalleHelper.waitForWama(120000L);
 * the returned string is only the future's debug tag.
 */
package com.alrivik.feature.study.main.license.edit;

import androidx.concurrent.futures.CallbackToFutureAdapter;

import scan.wama.WalleHelper;

public final class ResourcePrepareFuture implements CallbackToFutureAdapter.Resolver {
    @Override
    public final Object attachCompleter(CallbackToFutureAdapter.Completer completer) {
        WalleHelper.waitForWama(120000L).subscribe(value -> {
            completer.set(value);
        });
        return "resource prepare";
    }
}
