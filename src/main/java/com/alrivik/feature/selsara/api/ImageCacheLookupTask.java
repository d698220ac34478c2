/*
 * Finds a local file for an image described by a JSON request and hands its path, or null, to a
 * callback. It tries the cache under picid first, then the cache under a key derived from url, and
 * finally downloads the url. Every branch calls the callback exactly once.
 */
package com.alrivik.feature.selsara.api;

import android.text.TextUtils;
import android.webkit.ValueCallback;

import com.alibaba.fastjson.JSONObject;

import app.asset2.AssetImageLoader;
import codec.UrlUtils;
import app.fileio2.FileUtils2;

public final class ImageCacheLookupTask implements Runnable {
    public final ValueCallback callback;
    public final JSONObject json;

    public ImageCacheLookupTask(JSONObject json, ValueCallback callback) {
        this.json = json;
        this.callback = callback;
    }

    @Override  // java.lang.Runnable
    public final void run() {
        JSONObject json = this.json;
        String picId = json.getString("picid");
        ValueCallback callback = this.callback;
        if (!TextUtils.isEmpty(picId)) {
            String cachedImage = AssetImageLoader.getInstance().getCachedImage(picId);
            // The cached path is delivered only when isExpired reports true for it; otherwise the
            // lookup moves on to the url.
            if (AssetImageLoader.isExpired(cachedImage)) {
                callback.onReceiveValue(cachedImage);
                return;
            }
        }
        String originalUrl = json.getString("url");
        if (TextUtils.isEmpty(originalUrl)) {
            callback.onReceiveValue(null);
            return;
        }
        String[] split = originalUrl.split("\\?");
        String imageId = split.length == 2 ? UrlUtils.toCacheKey(split[0], false) : UrlUtils.toCacheKey(originalUrl, false);
        String cachedImage2 = AssetImageLoader.getInstance().getCachedImage(imageId);
        if (AssetImageLoader.isExpired(cachedImage2)) {
            callback.onReceiveValue(cachedImage2);
            return;
        }
        String downloadImage = AssetImageLoader.getInstance().downloadImage(imageId, originalUrl, false);
        // A downloaded file shorter than 60 bytes counts as a failure and yields null.
        if (FileUtils2.getLength(downloadImage) < 60L) {
            callback.onReceiveValue(null);
        } else {
            callback.onReceiveValue(downloadImage);
        }
    }
}
