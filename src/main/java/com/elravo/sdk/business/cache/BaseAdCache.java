/*
 * Holds ads in lists keyed by a string (a pid or a slot key) and supplies the rules that
 * subclasses share: checking validity, removing invalid ads with a report, and scaling capacity.
 * evictInvalid walks every list under the instance lock. It detaches each ad that fails isValid,
 * marks and recycles it, and then hands the removals for each list to CacheReporter. scaleSize and
 * getPoolSize turn a configured capacity into the one actually used, through sizeScale, which
 * setSizeScale changes. Most interface methods here return empty results, zero or false;
 * PlainAdCache and SlotAdCache override the ones they serve.
 */
package com.elravo.sdk.business.cache;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.elravo.sdk.business.adn.adapter.AdnAdapter;
import com.elravo.sdk.business.engine.AdRequest;
import com.elravo.sdk.service.AdServiceManager;
import com.elravo.sdk.stats.wa.StatsReporter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 多广告池基类
 */
public abstract class BaseAdCache<T> implements AdCache<T> {

    /**
     * Passed to CacheReporter with every report; evictInvalid also sends an eviction count to
     * StatsReporter, but only when this equals 2.
     */
    protected final int cacheType;
    /**
     * Multiplier used by scaleSize; 1.0 keeps configured capacities as they are. It is not
     * clamped, so even a tiny factor still gives a capacity of 1 for any positive base.
     */
    protected float sizeScale = 1.0f;
    /**
     * key 到对应广告列表的缓存
     */
    protected final Map<String, List<CachedAd<T>>> cacheMap = new HashMap<>();

    public BaseAdCache(int cacheType) {
        this.cacheType = cacheType;
    }

    @Override
    public boolean containsAd(CachedAd<T> ad) {
        return false;
    }

    /**
     * 统一缩放逻辑：base * sizeScale，向下取整，保证至少为 1。
     *
     * @param baseSize 基准容量
     * @return sizeScale 缩放后的容量，baseSize <= 0 时返回 baseSize
     */
    protected int scaleSize(int baseSize) {
        // Zero or negative bases are returned as they are rather than being raised to the minimum
        // of 1.
        if (baseSize <= 0) {
            return baseSize;
        }
        // The cast truncates toward zero. Base 25 with scale 0.5 gives 12; base 3 with scale 0.2
        // gives 0, which the next line lifts to 1.
        int size = (int) (baseSize * sizeScale);
        return Math.max(size, 1);
    }

    /**
     * 移除各池中失效的广告并上报。
     */
    @Override
    public synchronized void evictInvalid(int evictSceneType) {
        // Each key is the list of ads removed from one pool, and its value is how many ads stayed
        // in that pool. Pools that lost nothing all produce equal empty-list keys, which overwrite
        // one another; the reporter skips empty lists anyway.
        Map<List<CachedAd<T>>, Integer> removeAdMap = new HashMap<List<CachedAd<T>>, Integer>(4);
        int removeTotalCount = 0;
        for (Map.Entry<String, List<CachedAd<T>>> entry : cacheMap.entrySet()) {
            List<CachedAd<T>> removeCachedAds = new ArrayList<>();
            List<CachedAd<T>> cacheAds = entry.getValue();
            // Taken before removal, so the value stored below is the count that survived.
            int cacheCount = cacheAds.size();
            for (Iterator<CachedAd<T>> cacheAdIterator = cacheAds.iterator(); cacheAdIterator.hasNext(); ) {
                CachedAd<T> cachedAd = cacheAdIterator.next();
                if (!isValid(cachedAd)) {
                    // Removing through the iterator keeps the walk over the live pool list valid.
                    cacheAdIterator.remove();
                    removeCachedAds.add(cachedAd);
                    // Session index -1 and recycle(true) are how every ad leaving this cache is
                    // marked; insertion in the subclasses uses recycle(false) instead.
                    cachedAd.setSessionIndex(-1);
                    cachedAd.recycle(true);
                    removeTotalCount++;

                    cachedAd.getSlotKey();
                    cachedAd.getPid();
                }
            }
            // Example: a pool of 5 with 2 invalid ads stores its 2 removed ads with the value 3.
            removeAdMap.put(removeCachedAds, cacheCount - removeCachedAds.size());
        }

        // Called even when nothing was removed. reportExpired skips empty lists, and sendReport
        // sends nothing when no record was built.
        CacheReporter.reportExpired(cacheType, removeAdMap);
        // The eviction count goes to StatsReporter only for cache type 2 and only when at least
        // one ad was removed.
        if (removeTotalCount > 0 && cacheType == 2) {
            StatsReporter.reportEvicted(evictSceneType, removeTotalCount);
        }
    }

    /**
     * 判断广告是否仍可用，null 视为可用
     */
    protected boolean isValid(@Nullable CachedAd<T> cachedAd) {
        // && binds tighter than ||, so this reads: null, or (not expired and above the floor and
        // without the session flag). A null entry therefore counts as valid and is never evicted.
        return cachedAd == null || !cachedAd.isExpired() && cachedAd.isAboveFloor() && !cachedAd.hasSessionFlag();
    }

    @Override
    public int countAds(String pid) {
        return 0;
    }

    @Override
    public synchronized boolean allExpired(String pid) {
        // A missing or empty pool returns false, so false does not mean valid ads remain. This
        // only counts and removes nothing; for example, 3 ads that are all invalid give 3 >= 3,
        // which is true.
        List<CachedAd<T>> assets = cacheMap.get(pid);
        if (assets == null || assets.isEmpty()) {
            return false;
        }
        int expCnt = 0;
        int len = assets.size();
        for (CachedAd<T> ad : assets) {
            if (!isValid(ad)) {
                expCnt++;
            }
        }
        return expCnt >= len;
    }

    @Override
    public JSONObject getCacheStats() {
        return new JSONObject();
    }

    @Nullable
    @Override
    public List<CachedAd<T>> getAvailableAds(@IntRange(from = 1) int limit, @Nullable List<String> excludeKey) {
        return new ArrayList<>();
    }

    @Override
    public List<CachedAd<T>> putAds(List<CachedAd<T>> ads) {
        return new ArrayList<>();
    }

    @Nullable
    @Override
    public CachedAd<T> peekAd(String pid) {
        return null;
    }

    @Override
    public synchronized List<CachedAd<T>> getAds(String pid) {
        return new ArrayList<>();
    }

    @Override
    public List<T> pollAds(String pid, int adCount) {
        return new ArrayList<>();
    }

    @Override
    public int remainingCount(String pid, int adCount) {
        return 0;
    }

    @Override
    public List<AdnAdapter> fetchAdapters(AdRequest adLoader, int adCount, List<String> allPidList) {
        return new ArrayList<>();
    }

    @Override
    public List<AdnAdapter> drainAdapters(AdRequest adLoader, int needNum) {
        return new ArrayList<>();
    }

    @Override
    public List<CachedAd<T>> getAdsByPid(String pid, Integer limitCount, @Nullable List<String> excludeAdnIds) {
        return new ArrayList<>();
    }

    @Override
    public List<AdnAdapter> getAdaptersByPid(AdRequest adLoader, Integer limitCount, List<String> excludeAdnIds) {
        return new ArrayList<>();
    }

    @Override
    public void cacheAdapters(List<AdnAdapter> adapters, int poolSize) {
    }

    @Override
    public void setSizeScale(float scale) {
        // Only stores the factor. Existing pools are not trimmed here; SlotAdCache overrides this
        // method to trim them.
        sizeScale = scale;
    }

    /**
     * 读取 slot 的池容量配置，并按 sizeScale 缩放。
     */
    protected int getPoolSize(@NonNull String slotKey) {
        // The slot's capacity comes from config, with 25 as the default when it is unset, and is
        // then scaled; with sizeScale 0.5 the default becomes 12.
        int limit = AdServiceManager.getAdContext().getSdkConfig().getSlotIntValue(slotKey, "noah_extrapool_admaxcount", 25);
        return scaleSize(limit);
    }

}
