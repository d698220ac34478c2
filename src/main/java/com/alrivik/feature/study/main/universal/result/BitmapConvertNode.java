/*
 * Converts a captured bitmap into a smart-image cache entry and hands that entry to a
 * caller-supplied callback. The node wraps the holder's bitmap in a bitmap cache, converts that
 * cache with SmartImageCache.convertToSmartImage, and passes the converted entry on.
 */
package com.alrivik.feature.study.main.universal.result;

import android.webkit.ValueCallback;

import androidx.annotation.NonNull;

import app.capture.BitmapHolder;
import com.alrivik.feature.study.edit.task.process.IProcessNode;
import com.alrivik.brivanix.cache.CacheItem;

class BitmapConvertNode extends IProcessNode<BitmapHolder, CacheItem.FileCache, Object> {

    /**
     * Receives the converted smart-image entry each time the node processes an input.
     */
    final ValueCallback callback;

    BitmapConvertNode(String str, ValueCallback callback) {
        super(str);
        this.callback = callback;
    }

    @Override
    protected void processInner(@NonNull IProcessNode.NodeContext<Object> nodeContext, BitmapHolder bitmapHolder, @NonNull IProcessNode.ResultCallback<CacheItem.FileCache, Object> resultCallback) {
        BitmapHolder bitmapHolder2 = bitmapHolder;
        // The bitmap cache only carries the bitmap into the conversion and is not put into the
        // cache manager here.
        CacheItem.BitmapCache bitmapCache = new CacheItem.BitmapCache();
        bitmapCache.setBitmap(bitmapHolder2.getBitmap());
        CacheItem.SmartImageCache convertToSmartImage = CacheItem.SmartImageCache.convertToSmartImage(bitmapCache);
        callback.onReceiveValue(convertToSmartImage);
    }
}
