package com.alrivik.feature.study.shareexport;

import android.text.TextUtils;
import android.util.Pair;

import androidx.concurrent.futures.CallbackToFutureAdapter;

import app.asset2.AssetImageLoader;
import codec.UrlUtils;
import app.study.oss.UploadFacade;

/**
 * Resolves one image item to a pair of remote URL and share path, completing the future from an
 * executor thread.
 */
public final class UrlResolveTask implements Runnable {
    public final CallbackToFutureAdapter.Completer completer;
    public final AssetUrlResolver handler;
    public final int index;
    public final ShareExportPayload urlPair;

    public UrlResolveTask(AssetUrlResolver assetUrlResolver, ShareExportPayload imageItem2, CallbackToFutureAdapter.Completer completer, int i) {
        this.handler = assetUrlResolver;
        this.urlPair = imageItem2;
        this.completer = completer;
        this.index = i;
    }

    @Override // java.lang.Runnable
    public final void run() {
        AssetUrlResolver assetUrlResolver = this.handler;
        assetUrlResolver.getClass();
        ShareExportPayload pair = this.urlPair;
        CallbackToFutureAdapter.Completer<Pair<String, String>> completer = this.completer;
        if (pair != null) {
            String str = pair.url;
            String str2 = pair.path;
            String str3 = pair.key;
            // With no key but a URL, the key comes from the URL with its query dropped, so
            // "a.jpg?x=1" and "a.jpg" share a cache entry.
            if (TextUtils.isEmpty(str3) && !TextUtils.isEmpty(str)) {
                String[] split = str.split("\\?");
                // Only a URL with exactly one "?" is cut; zero or several "?" keep the whole
                // string as the key source.
                if (split == null || split.length != 2) {
                    str3 = UrlUtils.toCacheKey(str, false);
                } else {
                    str3 = UrlUtils.toCacheKey(split[0], false);
                }
            }
            // A missing or invalid local file falls back to the loader's cache for the key.
            if (!AssetImageLoader.isValidFile(str2) && str3 != null) {
                str2 = AssetImageLoader.getInstance().getCachedImage(str3);
            }
            // A local file with no URL is uploaded first; the future completes in
            // UrlCallbackConsumer or fails with the upload error.
            if (TextUtils.isEmpty(str) && AssetImageLoader.isValidFile(str2)) {
                pair.path = str2;
                UploadFacade.load(str2).subscribe(new UrlCallbackConsumer(assetUrlResolver, pair, completer, str2), throwable -> completer.setException(throwable));
            } else {
                // A URL with no usable local file is fetched into a local path.
                if (!TextUtils.isEmpty(str) && !AssetImageLoader.isValidFile(str2)) {
                    str2 = AssetImageLoader.getInstance().downloadImage(str3, str, false);
                }
                boolean isEmpty = TextUtils.isEmpty(str2);
                AssetShareExportHandler assetShareExportHandler = assetUrlResolver.handler;
                // An empty path still completes the future; the failure is only recorded in the
                // stat dims, keyed per index.
                if (isEmpty) {
                    AssetShareExportHandler.getStatDims(assetShareExportHandler).put("dim_2", "1");
                    AssetShareExportHandler.getStatDims(assetShareExportHandler).put("failed_url_" + this.index, str);
                }
                if (TextUtils.isEmpty(str)) {
                    AssetShareExportHandler.getStatDims(assetShareExportHandler).put("dim_3", "1");
                }
                // The item is updated in place so later readers see the resolved URL and path.
                pair.url = str;
                pair.path = str2;
                completer.set(new Pair(str, AssetShareExportHandler.toSharePath(assetShareExportHandler, str2)));
            }
        } else {
            // A null item fails the future rather than leaving it pending.
            completer.setException(new Throwable("pair is null"));
        }
    }
}
