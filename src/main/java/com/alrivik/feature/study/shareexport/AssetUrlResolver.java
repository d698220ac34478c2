/*
 * Adapts one payload's URL resolution into a future through CallbackToFutureAdapter. The actual
 * work runs later as a UrlResolveTask on the handler's executor, which (or the UrlCallbackConsumer
 * it creates) completes the future with a pair of URL and share path.
 */
package com.alrivik.feature.study.shareexport;

import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.concurrent.futures.CallbackToFutureAdapter;

class AssetUrlResolver implements CallbackToFutureAdapter.Resolver<Pair<String, String>> {
    final AssetShareExportHandler handler;
    final int index;
    final ShareExportPayload urlPair;

    AssetUrlResolver(AssetShareExportHandler handler, ShareExportPayload pair, int index) {
        this.handler = handler;
        this.urlPair = pair;
        this.index = index;
    }

    @Nullable
    @Override
    public Object attachCompleter(@NonNull CallbackToFutureAdapter.Completer<Pair<String, String>> completer) throws Exception {
        // The index travels with the task so that failures can be recorded per item in the
        // handler's stat dimensions.
        AssetShareExportHandler.getExecutor(handler).execute(new UrlResolveTask(this, urlPair, completer, index));
        return null;
    }
}
