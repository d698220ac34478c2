/*
 * Stores click-OCR results as strings in one process-wide map built with size 5, keyed by image
 * URL and click point. ImageOcrManager checks it to decide whether to skip the network chain.
 */
package com.alrivik.feature.study.edit.imageocr;

import android.text.TextUtils;

public class ImageOcrResultCache {

    private final ImageOCRCacheManager.LRULinkedHashMap<String, String> cache;

    static class SingletonHolder {
        static ImageOcrResultCache instance = new ImageOcrResultCache(null);
    }

    /**
     * Returns null for an empty URL or a negative coordinate. Otherwise it joins the parts with
     * underscores, e.g. ("page", 12, 40) gives "page_12_40".
     */
    public static String buildKey(String imageUrl, int originX, int originY) {
        if (TextUtils.isEmpty(imageUrl) || originX < 0 || originY < 0) {
            return null;
        }
        return new StringBuilder(imageUrl).append("_").append(originX).append("_").append(originY).toString();
    }

    ImageOcrResultCache(CacheToken token) {
        cache = new ImageOCRCacheManager.LRULinkedHashMap<>(5);
    }

    public static ImageOcrResultCache getInstance() {
        return ImageOcrResultCache.SingletonHolder.instance;
    }

    public void put(String key, String result) {
        // Empty keys and empty results are ignored, not stored.
        if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(result)) {
            cache.put(key, result);
        }
    }

    public String get(String key) {
        return cache.get(key);
    }

    public boolean contains(String key) {
        // A null key, such as a rejected buildKey result, always reads as absent.
        return key != null && cache.containsKey(key);
    }

}
