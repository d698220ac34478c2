/*
 * Wraps each incoming Bitmap in a new CacheItem.BitmapCache built with 0L, so that a mapping
 * pipeline step turns a bitmap into a cache item.
 */
package com.alrivik.feature.study.crop;

import android.graphics.Bitmap;

import com.alrivik.brivanix.cache.CacheItem;

import functional.MapFunction;

public final class BitmapCacheFunction implements MapFunction {
    @Override
    public final Object apply(Object obj) {
        Bitmap bitmap = (Bitmap) obj;
        CacheItem.BitmapCache bitmapCache = new CacheItem.BitmapCache(0L);
        bitmapCache.setBitmap(bitmap);
        return bitmapCache;
    }
}
