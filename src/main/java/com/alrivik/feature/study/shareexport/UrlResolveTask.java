/*
 * Resolves one share item to a pair of remote URL and local share path, then completes the future.
 * A missing local file is looked up in the image cache, and failing that downloaded from the URL.
 * An item with only a local file is uploaded first to obtain its URL. Resolved values are written
 * back onto the payload, and failures are counted in the handler's stat dimensions.
 */
package com.alrivik.feature.study.shareexport;

import android.text.TextUtils;
import android.util.Pair;

import androidx.concurrent.futures.CallbackToFutureAdapter;

import app.asset2.AssetImageLoader;
import codec.UrlUtils;
import app.study.oss.UploadFacade;

public final class UrlResolveTask implements Runnable {
    public final CallbackToFutureAdapter.Completer completer;
    public final AssetUrlResolver handler;
    public final int index;
    public final ShareExportPayload urlPair;

    public UrlResolveTask(AssetUrlResolver assetUrlResolver, ShareExportPayload imageItem2, CallbackToFutureAdapter.Completer completer, int index) {
        this.handler = assetUrlResolver;
        this.urlPair = imageItem2;
        this.completer = completer;
        this.index = index;
    }

    @Override // java.lang.Runnable
    public final void run() {
        AssetUrlResolver assetUrlResolver = this.handler;
        assetUrlResolver.getClass();
        ShareExportPayload pair = this.urlPair;
        CallbackToFutureAdapter.Completer<Pair<String, String>> completer = this.completer;
        if (pair != null) {
            String url = pair.url;
            String localPath = pair.path;
            String cacheKey = pair.key;
            // Without an explicit key, the key comes from the URL minus its query. For example,
            // "img.png?v=2" splits into two parts and keys on "img.png". A URL with no "?", or
            // with several, keys on the whole string.
            if (TextUtils.isEmpty(cacheKey) && !TextUtils.isEmpty(url)) {
                String[] split = url.split("\\?");
                if (split == null || split.length != 2) {
                    cacheKey = UrlUtils.toCacheKey(url, false);
                } else {
                    cacheKey = UrlUtils.toCacheKey(split[0], false);
                }
            }
            // A cache hit replaces an invalid local path before either branch runs. This lets a
            // cached copy be used for upload or sharing without a download.
            if (!AssetImageLoader.isValidFile(localPath) && cacheKey != null) {
                localPath = AssetImageLoader.getInstance().getCachedImage(cacheKey);
            }
            // Upload path: no URL but a usable file. The future completes asynchronously through
            // UrlCallbackConsumer, or fails with the upload's error.
            if (TextUtils.isEmpty(url) && AssetImageLoader.isValidFile(localPath)) {
                pair.path = localPath;
                UploadFacade.load(localPath).subscribe(new UrlCallbackConsumer(assetUrlResolver, pair, completer, localPath), throwable -> completer.setException(throwable));
            } else {
                // Downloads only when a URL exists and no valid local file was found. Otherwise
                // the existing path is kept.
                if (!TextUtils.isEmpty(url) && !AssetImageLoader.isValidFile(localPath)) {
                    localPath = AssetImageLoader.getInstance().downloadImage(cacheKey, url, false);
                }
                // An empty path after all lookups marks a failed item and records its URL under
                // the item's index. An empty URL is marked separately. Neither case fails the
                // future.
                boolean isEmpty = TextUtils.isEmpty(localPath);
                AssetShareExportHandler assetShareExportHandler = assetUrlResolver.handler;
                if (isEmpty) {
                    AssetShareExportHandler.getStatDims(assetShareExportHandler).put("dim_2", "1");
                    AssetShareExportHandler.getStatDims(assetShareExportHandler).put("failed_url_" + this.index, url);
                }
                if (TextUtils.isEmpty(url)) {
                    AssetShareExportHandler.getStatDims(assetShareExportHandler).put("dim_3", "1");
                }
                pair.url = url;
                pair.path = localPath;
                // The future always completes here, even with an empty path, so callers must check
                // the pair's values.
                completer.set(new Pair(url, AssetShareExportHandler.toSharePath(assetShareExportHandler, localPath)));
            }
        } else {
            // A null payload is the only case that fails immediately.
            completer.setException(new Throwable("pair is null"));
        }
    }
}
