/*
 * Starts the cache-backed first page query for an InitQuery and ties its answer to the future
 * through CacheQueryCallback.
 */
package com.meltabex.homepage.model.asset;

import androidx.concurrent.futures.CallbackToFutureAdapter;

public final class CacheResolver implements CallbackToFutureAdapter.Resolver {
    public final SKHomeAssetModel.InitQuery model;
    @Override
    public final Object attachCompleter(CallbackToFutureAdapter.Completer completer) {
        CacheQueryCallback l = new CacheQueryCallback(model, completer);
        SKHomeAssetModel.queryAssetPage(1, model.pageSize, true, l);
        // The returned label only names the future in its description.
        return "cache";
    }
    public CacheResolver(SKHomeAssetModel.InitQuery model){this.model = model;}
}
