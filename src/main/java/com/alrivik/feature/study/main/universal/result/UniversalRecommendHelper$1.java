/*
 * Receives a cache item and opens the paper-collect flow for it, passing the item's key twice to
 * buildCacheItems and tagging the call with the source "common".
 */
package com.alrivik.feature.study.main.universal.result;

import android.webkit.ValueCallback;

import com.alrivik.feature.selsara.util.PaperCollectBridge;
import com.alrivik.brivanix.cache.CacheItem;

class UniversalRecommendHelper$1 implements ValueCallback<CacheItem> {
    UniversalRecommendHelper$1() {
    }

    @Override
    public void onReceiveValue(CacheItem cacheItem) {
        String key = cacheItem.getKey();
        new PaperCollectBridge().openPaperCollect(PaperCollectBridge.buildCacheItems(key, null, key, null), "common");
    }
}
