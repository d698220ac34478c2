/*
 * Resolves one ShareExportPayload into a (url, cached path) pair on the handler's worker executor,
 * completing the future built by FutureExportResolver. A payload with no url, whose chosen path
 * makes isExpired return true, is uploaded and completed later by PairCompleteCallback. Every
 * other payload is completed here after an optional image download, with its url and path written
 * back into the payload. A null payload fails the future.
 */
package com.alrivik.feature.selsara.api;

import android.text.TextUtils;
import android.util.Pair;

import androidx.concurrent.futures.CallbackToFutureAdapter;

import com.alrivik.feature.study.shareexport.ShareExportPayload;

import app.asset2.AssetImageLoader;
import app.study.oss.UploadFacade;
import codec.UrlUtils;

public final class PairResolveTask implements Runnable {
    public final FutureExportResolver resolver;
    public final ShareExportPayload pair;
    public final CallbackToFutureAdapter.Completer<Pair<String, String>> completer;

    public PairResolveTask(FutureExportResolver resolver, ShareExportPayload pair,
                           CallbackToFutureAdapter.Completer<Pair<String, String>> completer) {
        this.resolver = resolver;
        this.pair = pair;
        this.completer = completer;
    }

    @Override
    public void run() {
        if (pair != null) {
            final String url = pair.url;
            String path = pair.path;
            String key = pair.key;
            if (TextUtils.isEmpty(key) && !TextUtils.isEmpty(url)) {
                // derive the cache key from the url without its query part
                String[] ss = url.split("\\?");
                // Exactly two pieces means a single '?': "h/a.jpg?x=1" keys on "h/a.jpg", while a
                // url with no '?' or with several keys on the whole string.
                if (ss != null && ss.length == 2) {
                    key = UrlUtils.toCacheKey(ss[0], false);
                } else {
                    key = UrlUtils.toCacheKey(url, false);
                }
            }
            if (key != null) {
                path = AssetImageLoader.getInstance().getCachedImage(key);
            }
            // When isExpired returns false for the cache lookup, the payload's own path is used
            // instead.
            if (!AssetImageLoader.isExpired(path)) {
                path = pair.path;
            }
            if (TextUtils.isEmpty(url) && AssetImageLoader.isExpired(path)) {
                pair.path = path;
                final String lastPath = path;
                UploadFacade.load(path).subscribe(
                        new PairCompleteCallback(resolver, pair, completer, lastPath), e -> {
                            completer.setException(e);
                        });
            } else {
                // A url is downloaded only when isExpired is false for the chosen path, using the
                // key found above.
                if (!TextUtils.isEmpty(url) && !AssetImageLoader.isExpired(path)) {
                    path = AssetImageLoader.getInstance().downloadImage(key, url, false);
                }
                pair.url = url;
                pair.path = path;
                completer.set(new Pair<>(url, BatchExportAssetHandler.getCachedPath(resolver.handler, path)));
            }
        } else {
            completer.setException(new Throwable("pair is null"));
        }

    }
}
