/*
 * Process-wide singleton that keeps per-image-URL OCR state (text, done flag, action id, session
 * id) in an access-ordered map holding at most 20 entries. Each setter fetches the existing entry
 * or makes a new one, sets one field and puts it back, so fields set by separate calls build up on
 * one entry. Reads also count as access and push an entry away from eviction.
 */
package com.alrivik.feature.study.edit.imageocr;

import android.text.TextUtils;

import java.util.LinkedHashMap;
import java.util.Map;

public class ImageOCRCacheManager {
    /**
     * New entries start with null strings and done false.
     */
    public static class CacheEntry {
        public String text;

        public boolean done = false;

        public String actionId;

        public String sessionId;
    }

    /**
     * The holder class is initialized on the first getInstance call, which creates the single
     * instance lazily.
     */
    static class InstanceHolder {
        static ImageOCRCacheManager instance = new ImageOCRCacheManager();
    }

    private ImageOCRCacheManager() {
    }

    public static ImageOCRCacheManager getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Access-ordered map with a capacity of 20; the least recently used entry is evicted once
     * an insertion makes the map exceed that capacity.
     */
    private final LRULinkedHashMap<String, CacheEntry> cache = new LRULinkedHashMap<>(20);

    public void putText(String url, String text) {
        // Empty url or text is ignored here, while the other setters accept any url.
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(text)) return;
        CacheEntry entry = cache.get(url);
        if (entry == null) entry = new CacheEntry();
        entry.text = text;
        cache.put(url, entry);
    }

    public String getActionId(String imageUrl) {
        final CacheEntry result = cache.get(imageUrl);
        // Missing ids come back as "" rather than null, unlike getText, which returns null.
        if (result == null || TextUtils.isEmpty(result.actionId)) return "";
        return result.actionId;
    }

    public String getText(final String url) {
        final CacheEntry result = cache.get(url);
        return (result == null ? null : result.text);
    }

    public String getSessionId(String imageUrl) {
        final CacheEntry result = cache.get(imageUrl);
        if (result == null || TextUtils.isEmpty(result.sessionId)) return "";
        return result.sessionId;
    }

    public boolean hasText(final String url) {
        final CacheEntry result = cache.get(url);
        return result != null && !TextUtils.isEmpty(result.text);
    }

    public boolean isDone(final String url) {
        final CacheEntry result = cache.get(url);
        return result != null && result.done;
    }

    public void markDone(final String url) {
        CacheEntry entry = cache.get(url);
        if (entry == null) entry = new CacheEntry();
        entry.done = true;
        cache.put(url, entry);
    }

    public void putActionId(String url, String actionId) {
        CacheEntry entry = cache.get(url);
        if (entry == null) entry = new CacheEntry();
        // For an existing entry the put only refreshes its position; it is needed to store a new
        // entry.
        entry.actionId = actionId;
        cache.put(url, entry);
    }

    public void putSessionId(String url, String sessionId) {
        CacheEntry entry = cache.get(url);
        if (entry == null) entry = new CacheEntry();
        entry.sessionId = sessionId;
        cache.put(url, entry);
    }

    public static class LRULinkedHashMap<K, V> extends LinkedHashMap<K, V> {
        /**
         * Limit checked by overSize after each insertion.
         */
        int capactiy;

        public LRULinkedHashMap(int capacity) {
            // The third argument true selects access order, so iteration runs from least to most
            // recently used.
            super(capacity, 0.75f, true);
            this.capactiy = capacity;
        }

        public boolean overSize() {
            return size() > capactiy;
        }

        @Override
        protected boolean removeEldestEntry(Map.Entry<K, V> eldest) {
            return overSize();
        }

        /**
         * remove the eldest
         * @return the eldest value
         */
        public V removeHead() {
            // The loop returns on its first pass, the least recently used key; an empty map
            // returns null.
            for (K k : keySet()) {
                return remove(k);
            }
            return null;
        }
    }

}
