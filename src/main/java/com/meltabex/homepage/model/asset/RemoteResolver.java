/*
 * Starts the remote first page query for an InitQuery, asking queryAssetPage for page 1 without
 * cache and finishing the future through RemoteQueryCallback.
 */
package com.meltabex.homepage.model.asset;

import androidx.concurrent.futures.CallbackToFutureAdapter;

public final class RemoteResolver implements CallbackToFutureAdapter.Resolver {
    public final SKHomeAssetModel.InitQuery model;
    @Override
    public final Object attachCompleter(CallbackToFutureAdapter.Completer completer) {
        RemoteQueryCallback l = new RemoteQueryCallback(model, completer);
        SKHomeAssetModel.queryAssetPage(1, model.pageSize, false, l);
        // The returned label only names the future in its description.
        return "remote";
    }
    public RemoteResolver(SKHomeAssetModel.InitQuery model){this.model = model;}
}
