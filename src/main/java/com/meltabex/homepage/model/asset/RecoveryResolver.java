/*
 * Attaches a future's completer to InitQuery.resolveRecovery, which decides how the recovery value
 * completes it, and returns that method's result as the future's label.
 */
package com.meltabex.homepage.model.asset;

import androidx.concurrent.futures.CallbackToFutureAdapter;

public final class RecoveryResolver implements CallbackToFutureAdapter.Resolver {
    public final SKHomeAssetModel.InitQuery model;
    @Override
    public final Object attachCompleter(CallbackToFutureAdapter.Completer completer) {
        return SKHomeAssetModel.InitQuery.resolveRecovery(model, completer);
    }
    public RecoveryResolver(SKHomeAssetModel.InitQuery model){this.model = model;}
}
