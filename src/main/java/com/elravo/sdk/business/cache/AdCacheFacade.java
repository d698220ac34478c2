/*
 * Routes cache calls to the AdCacheStore singleton through one shared instance. The only work done
 * here is in registerRequest, which derives a cache key from the request with CacheKeyBuilder and
 * stores the request and key together in the store. Every other method passes its arguments to the
 * store unchanged.
 */
package com.elravo.sdk.business.cache;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.elravo.sdk.business.adn.adapter.AdnAdapter;
import com.elravo.sdk.business.engine.AdRequest;
import com.elravo.sdk.service.ServiceContext;

import java.util.List;
import java.util.Map;

public class AdCacheFacade {

    /**
     * Holder idiom: the instance is created the first time getInstance touches Holder, and JVM
     * class initialization runs that creation once.
     */
    static class Holder {
        static AdCacheFacade INSTANCE = new AdCacheFacade();
    }

    private final AdCacheStore cacheStore = AdCacheStore.getInstance();

    public static AdCacheFacade getInstance() {
        return Holder.INSTANCE;
    }

    private AdCacheFacade() {
    }

    public void registerRequest(@NonNull AdRequest adRequest) {
        // The key is built here rather than in the store, so every registration goes through
        // CacheKeyBuilder's format.
        String cacheKey = CacheKeyBuilder.buildKey(adRequest);
        cacheStore.registerRequest(adRequest, cacheKey);
    }

    @Nullable
    public String findCacheKey(String slotKey, Map<String, String> params) {
        return cacheStore.findCacheKey(slotKey, params);
    }

    public boolean isCached(AdnAdapter adapter) {
        return cacheStore.isCached(adapter);
    }

    @NonNull
    public List<AdnAdapter> filterCached(@NonNull List<AdnAdapter> adapters) {
        return cacheStore.filterCached(adapters);
    }

    @Nullable
    public CacheEntry getCacheEntry(String slotKey, Map<String, String> params, ServiceContext serviceContext) {
        return cacheStore.getCacheEntry(slotKey, params, serviceContext);
    }
}
