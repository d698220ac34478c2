/*
 * Returns one bitmap per url from BitmapLoader's shared map, building it on first request.
 */
package com.uc.media;

import android.content.Context;
import android.graphics.Bitmap;

import com.uc.media.impl.BitmapLoader;

import java.util.HashMap;

/**
 * Bitmap cache, keyed by url.
 */
public abstract class MediaBitmapCache {
    public static Bitmap getCachedBitmap(Context context, String url) {

        HashMap<String, Bitmap> bitmapCache = BitmapLoader.cache;

        // Lookup and load both run under the map's lock, so concurrent callers wait and each url
        // is built at most once while it succeeds. A null result is not stored, so it is retried
        // on the next call.
        synchronized (bitmapCache) {
            Bitmap bitmap;
            if (bitmapCache.containsKey(url)) {
                bitmap = bitmapCache.get(url);
            } else {
                bitmap = BitmapLoader.createIcon(context, url);
                if (bitmap != null) {
                    bitmapCache.put(url, bitmap);
                }
            }
            return bitmap;
        }
    }
}
