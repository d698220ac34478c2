/*
 * RxJava consumer that finishes the upload branch of PairResolveTask. When UploadFacade.load emits
 * a string, it is written into the payload's url, and the future completes with that string paired
 * with the handler's cached path for lastPath; the field named url holds that local path, not the
 * emitted value.
 */
package com.alrivik.feature.selsara.api;

import android.util.Pair;

import androidx.concurrent.futures.CallbackToFutureAdapter;

import com.alrivik.feature.study.shareexport.ShareExportPayload;

import io.reactivex.functions.Consumer;

public final class PairCompleteCallback implements Consumer<String> {
    public final FutureExportResolver resolver;
    public final ShareExportPayload pair;
    public final CallbackToFutureAdapter.Completer<Pair<String, String>> completer;
    public final String url;
    public PairCompleteCallback(FutureExportResolver resolver, ShareExportPayload pair,
                                CallbackToFutureAdapter.Completer<Pair<String, String>> completer,
                                String lastPath) {
        this.resolver = resolver;
        this.pair = pair;
        this.completer = completer;
        this.url = lastPath;
    }

    @Override
    public void accept(String s) {
        pair.url = s;
        Pair<String, String> pa1 =
                new Pair<String, String>(pair.url, BatchExportAssetHandler.getCachedPath(resolver.handler, url));
        completer.set(pa1);
    }
}
