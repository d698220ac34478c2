/*
 * Completes a URL-resolution future once an upload returns its remote URL.
 */
package com.alrivik.feature.study.shareexport;

import android.util.Pair;

import androidx.concurrent.futures.CallbackToFutureAdapter;

import io.reactivex.functions.Consumer;

public final class UrlCallbackConsumer implements Consumer {
    public final CallbackToFutureAdapter.Completer completer;
    public final AssetUrlResolver handler;
    public final String url;
    public final ShareExportPayload urlPair;

    public UrlCallbackConsumer(AssetUrlResolver assetUrlResolver, ShareExportPayload imageItem2, CallbackToFutureAdapter.Completer completer, String url) {
        this.handler = assetUrlResolver;
        this.urlPair = imageItem2;
        this.completer = completer;
        this.url = url;
    }

    @Override // functions.Consumer2
    public final void accept(Object obj) {
        // The remote URL is written back onto the payload, so later reads of this item see it
        // without another upload.
        String remoteUrl = (String) obj;
        AssetUrlResolver assetUrlResolver = this.handler;
        assetUrlResolver.getClass();
        this.urlPair.url = remoteUrl;
        // The future's pair is (remote URL, share path of the local file). The local path is the
        // one captured when the consumer was created.
        this.completer.set(new Pair(remoteUrl, AssetShareExportHandler.toSharePath(assetUrlResolver.handler, this.url)));
    }
}
