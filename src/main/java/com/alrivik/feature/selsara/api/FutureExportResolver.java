/*
 * Bridges a BatchExportAssetHandler to a future through CallbackToFutureAdapter. When the adapter
 * attaches its completer, a PairResolveTask is queued on the handler's worker executor, and that
 * task or its upload callback later completes the future with a (url, cached path) pair or an
 * exception; returning null leaves the future without a debug tag.
 */
package com.alrivik.feature.selsara.api;

import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.concurrent.futures.CallbackToFutureAdapter;

import com.alrivik.feature.study.shareexport.ShareExportPayload;

class FutureExportResolver implements CallbackToFutureAdapter.Resolver<Pair<String, String>> {
    final BatchExportAssetHandler handler;
    final ShareExportPayload pair;

    FutureExportResolver(BatchExportAssetHandler handler, ShareExportPayload pair) {
        this.handler = handler;
        this.pair = pair;
    }

    @Nullable
    @Override
    public Object attachCompleter(@NonNull CallbackToFutureAdapter.Completer<Pair<String, String>> completer) throws Exception {
        BatchExportAssetHandler.getWorkerExecutor(handler).execute(new PairResolveTask(this, pair, completer));
        return null;
    }
}
