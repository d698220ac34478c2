/*
 * Hands out cache instances from static state. Two shared caches are chosen by a per-type flag,
 * and one PlainAdCache per pool key is created lazily. Both lookups are synchronized on the class,
 * which also guards the plain HashMap of flags. trimAll and dumpStats act only on the two shared
 * caches, never on the per-key ones.
 */
package com.elravo.sdk.business.cache;

import androidx.annotation.NonNull;

import com.elravo.sdk.business.engine.AdRequest;
import com.elravo.sdk.stats.wa.StatsReporter;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

public class CacheHelper {

    private static final Map<String, AdCache> genericCaches = new ConcurrentHashMap<>();
    private static final AdCache defaultCache = new MemoryAdCache<>(1);
    private static final AdCache altCache = new SlotAdCache<>(1);
    /**
     * This map is only read and written inside the synchronized getCacheByType, so a
     * non-concurrent map is enough.
     */
    private static final Map<String, Integer> cacheTypeMap = new HashMap<>();

    @NonNull
    public static synchronized AdCache getCacheByType(String type) {
        Integer cachedValue = cacheTypeMap.get(type);

        if (cachedValue == null) {
            // The flag is fetched once per type and then reused, so later rule changes for that
            // type are not seen.
            cachedValue = ExtraLoadRules.isNewExlCacheEnabled(type);
            cacheTypeMap.put(type, cachedValue);
        }

        // 根据缓存值返回相应的缓存实现
        return cachedValue == 1 ? altCache : defaultCache;
    }

    @NonNull
    public static synchronized <T> AdCache<T> getOrCreateCache(@NonNull String cacheKey) {
        AdCache cache = genericCaches.get(cacheKey);
        if (cache == null) {
            cache = new PlainAdCache<>(2);
            genericCaches.put(cacheKey, cache);
        }

        return cache;
    }

    /**
     * This rescales only the memory and slot caches; per-key PlainAdCache instances keep their
     * current scale.
     */
    public static void trimAll(float scale) {
        defaultCache.setSizeScale(scale);
        altCache.setSizeScale(scale);
    }

    public static String dumpStats() {
        JSONObject result = defaultCache.getCacheStats();
        JSONObject reuseStats = altCache.getCacheStats();
        // The slot-cache stats are merged into the memory-cache JSON object, which is then
        // returned as a string.
        StatsReporter.mergeJson(result, reuseStats);
        return result.toString();
    }

    @NonNull
    public static synchronized <T> AdCache<T> getCacheForSlot(AdRequest adRequest) {
        // This uses the same map as getOrCreateCache, so a request whose pool key equals a key
        // passed there gets the same instance.
        String cacheKey = CacheUtils.getCachePoolKey(adRequest);

        AdCache cache = genericCaches.get(cacheKey);
        if (cache == null) {
            cache = new PlainAdCache<>(2);
            genericCaches.put(cacheKey, cache);
        }

        return cache;
    }

}
