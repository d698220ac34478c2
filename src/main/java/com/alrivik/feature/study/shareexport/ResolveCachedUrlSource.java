/*
 * Produces a (key, url) pair for an image from an input pair. If the input's first value is
 * non-empty, the pair passes through unchanged. Otherwise the url's image is taken from the loader
 * cache or downloaded, wrapped as a file cache entry and converted to a smart image, whose key
 * replaces the first value. One pair is emitted, then completion.
 */
package com.alrivik.feature.study.shareexport;

import android.text.TextUtils;
import android.util.Pair;

import codec.UrlUtils;

import app.asset2.AssetImageLoader;

import com.alrivik.brivanix.cache.CacheItem;

import io.reactivex.annotations.NonNull;

import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableEmitter;

class ResolveCachedUrlSource implements ObservableOnSubscribe<Pair<String, String>> {
    final Pair pair;

    ResolveCachedUrlSource(Pair pair) {
        this.pair = pair;
    }

    @Override
    public void subscribe(@NonNull ObservableEmitter<Pair<String, String>> emitter) throws Exception {
        // A null pair is reported as an error and nothing is emitted.
        if (this.pair == null) {
            emitter.onError(new Throwable("pair is null"));
            return;
        }
        String first = (String) this.pair.first;
        String url = (String) this.pair.second;
        if (TextUtils.isEmpty(first)) {
            String[] parts = url.split("\\?");
            String key = parts.length == 2 ? UrlUtils.toCacheKey(parts[0], false) : UrlUtils.toCacheKey(url, false);
            String cachedImage = AssetImageLoader.getInstance().getCachedImage(key);
            // The image is downloaded only when the cached result is not valid; the downloaded
            // path is then used as returned, without another check.
            if (!AssetImageLoader.isValid(cachedImage)) {
                cachedImage = AssetImageLoader.getInstance().downloadImage(key, url, false);
            }
            CacheItem.FileCache fileCache = new CacheItem.FileCache(600000L);
            fileCache.setFilePath(cachedImage);
            emitter.onNext(new Pair<>(CacheItem.SmartImageCache.convertToSmartImage(fileCache).getKey(), url));
        } else {
            // In both branches the url is passed on unchanged.
            emitter.onNext(new Pair<>(first, url));
        }
        emitter.onComplete();
    }
}
