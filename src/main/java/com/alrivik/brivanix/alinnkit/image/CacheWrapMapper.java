/*
 * Rx mapping step that wraps each incoming bitmap in a bitmap cache item, adds it to the app-wide
 * cacher, and emits whatever the cacher's add call returns.
 */
package com.alrivik.brivanix.alinnkit.image;

import android.graphics.Bitmap;

import com.alrivik.brivanix.cache.CacheItem;
import com.alrivik.brivanix.cache.CacheManager;

import io.reactivex.functions.Function;

public final class CacheWrapMapper implements Function {
    public final boolean smartPass;

    public CacheWrapMapper(boolean smartPass) {
        this.smartPass = smartPass;
    }

    @Override // rxfunctions.Function2
    public final Object apply(Object obj) {
        Bitmap bitmap = (Bitmap) obj;
        CacheItem.BitmapCache bitmapCache = new CacheItem.BitmapCache(300000L);
        CacheItem cacheItem = bitmapCache;
        bitmapCache.setBitmap(bitmap);
        // With smartPass set, the bitmap item is converted to a smart-image item before it is
        // added; otherwise the plain bitmap item is stored.
        CacheItem item = smartPass ? 
            CacheItem.SmartImageCache.convertToSmartImage(cacheItem) : cacheItem;
        return CacheManager.getInstance().getCacher().add(item);
    }
}
