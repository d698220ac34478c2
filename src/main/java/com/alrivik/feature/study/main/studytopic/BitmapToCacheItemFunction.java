/*
 * Wraps each incoming Bitmap in a new CacheItem.BitmapCache, built with 0L, and returns that cache
 * item as the mapped result.
 */
package com.alrivik.feature.study.main.studytopic;

import android.graphics.Bitmap;

import com.alrivik.brivanix.cache.CacheItem;

import functional.Function2;

public final class BitmapToCacheItemFunction implements Function2 {
    @Override
    public final Object apply(Object obj) {
        Bitmap bitmap = (Bitmap) obj;
        CacheItem.BitmapCache bitmapCache = new CacheItem.BitmapCache(0L);
        bitmapCache.setBitmap(bitmap);
        return bitmapCache;
    }
}
