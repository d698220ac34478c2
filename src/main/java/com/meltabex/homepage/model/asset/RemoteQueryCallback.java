/*
 * Completes the remote branch of an InitQuery future. RemoteResolver passes this callback to
 * queryAssetPage with cache off, and the received Pair of code and AssetResponse becomes the
 * future's value unchanged.
 */
package com.meltabex.homepage.model.asset;

import android.util.Pair;

import androidx.concurrent.futures.CallbackToFutureAdapter;

import com.bririlin.kmp.base.utils.ValueCallback2;
import com.bririlin.scank.feature.asset.model.AssetResponse;

import java.util.Locale;

public final class RemoteQueryCallback implements ValueCallback2 {
    public final SKHomeAssetModel.InitQuery model;
    @Override
    public final void onReceiveValue(Object p) {
        // Any value other than a Pair throws ClassCastException and leaves the future incomplete.
        Pair pair = (Pair) p;
        Object code = pair.first;
        String.format(Locale.CHINA, "init query (remote) [page:%d size:%d] asset finish code:%d size:%d", 0, model.pageSize, code, pair.second != null && ((AssetResponse)pair.second).getList() != null ? ((AssetResponse)pair.second).getList().size() : -1);
        completer.set(pair);
    }
    public final CallbackToFutureAdapter.Completer completer;
    public RemoteQueryCallback(SKHomeAssetModel.InitQuery model, CallbackToFutureAdapter.Completer completer){
        this.model = model;
        this.completer = completer;
    }
}
