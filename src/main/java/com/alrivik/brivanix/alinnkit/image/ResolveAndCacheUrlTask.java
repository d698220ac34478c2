/*
 * Downloads an image URL through AssetImageLoader, wraps the downloaded file as a smart-image
 * cache entry and passes that entry's key to a callback. All the work happens synchronously inside
 * run, and the shown callers submit it to ThreadManager.execute.
 */
package com.alrivik.brivanix.alinnkit.image;

import android.webkit.ValueCallback;

import com.bririlin.browser.R;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;
import com.alrivik.brivanix.cache.CacheItem;

import app.asset2.AssetImageLoader;
import urlutil.UrlUtils;

public final class ResolveAndCacheUrlTask implements Runnable {
    public final String imageUrl;
    public final ValueCallback callback;

    public ResolveAndCacheUrlTask(String imageUrl, ValueCallback callback) {
        this.imageUrl = imageUrl;
        this.callback = callback;
    }

    @Override
    public final void run() {
        String imageUrl = this.imageUrl;
        String[] split = imageUrl.split("\\?");
        // The part before "?" is normalized only when the URL splits into exactly two parts. For
        // example, "a/b.jpg?x=1" normalizes "a/b.jpg", while a URL with no "?" or with two of them
        // is normalized whole. The original URL is still passed as the second argument.
        String normalized = split.length == 2 ? UrlUtils.normalizeUrl(split[0], false) : UrlUtils.normalizeUrl(imageUrl, false);
        String downloadImage = AssetImageLoader.getInstance().downloadImage(normalized, imageUrl, false);
        // When the download does not produce a valid cached file, a toast is shown and the
        // callback is never called.
        if (!AssetImageLoader.isValidCachedFile(downloadImage)) {
            ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.JsApiQueryClassifyJumpHandler_b1a6d4b6), 0);
            return;
        }
        // The file cache is created with 600000L and then converted; the callback receives the key
        // of the converted entry, not the key of fileCache.
        CacheItem.FileCache fileCache = new CacheItem.FileCache(600000L);
        fileCache.setFilePath(downloadImage);
        CacheItem smartImage = CacheItem.SmartImageCache.convertToSmartImage(fileCache);
        ValueCallback callback = this.callback;
        // With a null callback, the cache entry is still created but its key goes nowhere.
        if (callback != null) {
            callback.onReceiveValue(smartImage.getKey());
        }
    }
}
