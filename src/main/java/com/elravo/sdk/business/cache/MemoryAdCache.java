/*
 * Keeps ad network adapters in memory, grouped by slot key into lists that AdSorter keeps ordered
 * and getPoolSize caps. cacheAdapters first evicts invalid entries, then admits only adapters
 * whose status resolves to "2", re-sorts each pool and trims its tail. pollAdapters evicts again
 * and removes the first adapters that pass AdFilterHelper. Every method that reads or changes the
 * pools is synchronized on the instance. Adapters dropped by eviction, trimming or rejection are
 * destroyed on a background task and reported through CacheReporter.
 */
package com.elravo.sdk.business.cache;

import com.elravo.baseutil.CollectionUtils;
import com.elravo.baseutil.ThreadUtils2;
import com.elravo.logger.util.RunLog;
import com.elravo.sdk.business.adn.adapter.AdnAdapter;
import com.elravo.sdk.business.engine.AdRequest;
import com.elravo.sdk.business.fetchad.AdFilterHelper;
import com.elravo.sdk.business.fetchad.ssp.AdSorter;

import java.lang.ref.Reference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class MemoryAdCache<T> extends BaseAdCache<T> {

    /** 缓存池 */
    private final Map<String, List<AdnAdapter>> adsBySlot;

    public MemoryAdCache(int type) {
        super(type);
        adsBySlot = new HashMap<>();
    }

    /**
     * alreadyBids is ignored; adapters handed out here leave the pool, as in pollAdapters.
     */
    @Override
    public List<AdnAdapter> fetchAdapters(AdRequest adRequest, int needCount, List<String> alreadyBids) {
        return pollAdapters(adRequest, needCount);
    }

    @Override
    public synchronized void evictInvalid(int from) {
        int total;
        HashMap<List<AdnAdapter>, Integer> data;
        // Collects, for each slot, the removed adapters and how many stayed, so one report covers
        // the whole pass.
        data = new HashMap<>(4);
        for (Map.Entry<String, List<AdnAdapter>> entry : adsBySlot.entrySet()) {
            List<AdnAdapter> toDelete = new ArrayList<>();
            List<AdnAdapter> pool = entry.getValue();
            int removeCount = 0;
            // total is read before any removal, so total - removeCount is the number left; for
            // example, 5 entries with 2 invalid report 3.
            total = pool.size();
            Iterator<AdnAdapter> iter = pool.iterator();
            while (iter.hasNext()) {
                AdnAdapter adapter = iter.next();
                String validity = resolveStatus(adapter);
                // Anything but "2" is dropped, including "3" (too little time left) and "4" (price
                // below floor), not just dead ads.
                if (!"2".equals(validity)) {
                    iter.remove();
                    ++removeCount;
                    toDelete.add(adapter);
                    destroyAdapterAsync(adapter);
                    adapter.getAdnInfo().getPlacementId();
                }
            }

            data.put(toDelete, total - removeCount);
        }
        // The report is sent on every call, even when nothing was removed.
        CacheReporter.reportExpiredAdapters(data);
    }

    private void destroyAdapterAsync(final AdnAdapter adapter) {
        // destroy runs as a task passed to ThreadUtils2, so the cache lock is not held while it
        // runs; any Throwable is logged and swallowed.
        ThreadUtils2.execute(2, new Runnable() {
            @Override
            public void run() {
                try {
                    if (adapter != null) {
                        adapter.destroy();
                    }
                } catch (Throwable e) {
                    RunLog.e("Noah-Insurance", "callDestroyIfNeed error: " + e.getMessage(), e, new Object[0]);
                }
            }
        });
    }

    /**
     * 返回缓存状态：2 有效，3 剩余时间不足，4 低于底价，5 已失效，6 广告对象不存在
     */
    private static String resolveStatus(AdnAdapter adapter) {
        // Checks run in this order: null gives "6", invalidated gives "5", a missing or cleared ad
        // reference gives "6", a price under the floor gives "4", and then the remaining lifetime
        // decides between "3" and "2".
        if (adapter != null) {
            if (adapter.isInvalidated()) {
                return "5";
            } else {
                Reference<?> adnAd = adapter.getAdHolder().getAdReference();
                if (adnAd == null || adnAd.get() == null) {
                    return "6";
                } else if (adapter.getAdAssets().getPrice() < adapter.getAdAssets().getFloorPrice()) {
                    adapter.getAdnInfo().getAdnId();
                    adapter.getAdnInfo().getPlacementId();
                    return "4";
                } else {
                    long cacheExpTime = com.elravo.sdk.business.cache.AdCacheHelper.getExpireDuration(adapter.getAdAssets());
                    long adLoadFinishTime = adapter.getAdAssets().getLoadFinishTime();
                    // Remaining time is the expiry duration minus the age since loading finished.
                    // For example, a 30000 ms expiry with loading done 25000 ms ago leaves 5000;
                    // that gives "3" if the threshold is above 5000, else "2".
                    return cacheExpTime - (System.currentTimeMillis() - adLoadFinishTime) < com.elravo.sdk.business.cache.AdCacheHelper.getRemainThreshold(adapter.getAdAssets()) ? "3" : "2";
                }
            }
        } else {
            return "6";
        }
    }

    @Override
    public synchronized List<AdnAdapter> pollAdapters(AdRequest adRequest, int needCount) {
        // Eviction runs first, so only adapters that are valid right now can be handed out.
        evictInvalid(1);
        List<AdnAdapter> pool;
        pool = adsBySlot.get(adRequest.getSlotKey());
        // An unknown or empty slot yields an empty list, never null.
        if (pool == null || pool.isEmpty()) {
            return new ArrayList<>();
        }

        List<AdnAdapter> bestAds = new ArrayList<>();
        Iterator<AdnAdapter> iter = pool.iterator();
        while (iter.hasNext()) {
            AdnAdapter ad = iter.next();
            // Adapters for which isFiltered is true stay in the pool for later requests; only
            // accepted ones are removed.
            if (!AdFilterHelper.isFiltered(adRequest, ad)) {
                iter.remove();
                // The contains check keeps duplicates out of the result even if the same adapter
                // sits twice in the pool.
                if (!bestAds.contains(ad)) {
                    bestAds.add(ad);
                    adRequest.getSlotKey();
                    ad.getAdnInfo().getAdnId();
                    ad.getAdAssets().getAssetId();
                    ad.getAdAssets().getSdkAdInfo();
                    ad.getAdAssets().getTitle();
                    ad.getAdAssets().getDescription();
                }
            }
            // The size check follows each element, so a needCount of 0 or less still lets the
            // first accepted adapter through before stopping.
            if (bestAds.size() >= needCount) {
                break;
            }
        }
        // Because pools stay sorted by AdSorter, the result follows that order from the front of
        // the pool.
        return bestAds;
    }

    /**
     * Nothing is evicted first, so stale adapters still count until the next eviction.
     */
    @Override
    public synchronized int countAds(String slotKey) {
        List<AdnAdapter> pool = adsBySlot.get(slotKey);
        return pool == null ? 0 : pool.size();
    }

    /**
     * This cache always reports false.
     */
    @Override
    public boolean allExpired(String slotKey) {
        return false;
    }

    /**
     * After BaseAdCache applies the scale, each pool larger than its new getPoolSize is cut from
     * the end of its sorted list. The cut adapters are destroyed and reported per slot.
     */
    @Override
    public synchronized void setSizeScale(float scale) {
        super.setSizeScale(scale);

        if (CollectionUtils.isMapEmpty(adsBySlot)) {
            return;
        }

        for (Map.Entry<String, List<AdnAdapter>> entry : adsBySlot.entrySet()) {
            int poolSize = getPoolSize(entry.getKey());
            int originalSize;
            List<AdnAdapter> pool = entry.getValue();
            originalSize = pool.size();
            // Pools already within the new size are left alone and not reported.
            if (originalSize <= poolSize) {
                continue;
            }
            List<AdnAdapter> reportFail = new ArrayList<>();
            while (pool.size() > poolSize) {
                AdnAdapter old = pool.remove(pool.size() - 1);
                destroyAdapterAsync(old);
                reportFail.add(old);
            }
            if (!CollectionUtils.isEmpty(reportFail)) {
                CacheReporter.reportOversizeAdapters(reportFail, poolSize);
            }
        }
    }

    @Override
    public synchronized JSONObject getCacheStats() {
        JSONObject obj = new JSONObject();
        // An empty cache gives an empty object rather than null.
        if (CollectionUtils.isMapEmpty(adsBySlot)) {
            return obj;
        }

        // The result is an object mapping slot key to pool size; any error is swallowed and leaves
        // a partially filled object.
        try {
            for (Map.Entry<String, List<AdnAdapter>> entry : adsBySlot.entrySet()) {
                obj.put(entry.getKey(), entry.getValue().size());
            }
        } catch (Throwable t) {
            t.getStackTrace();
        }

        return obj;
    }

    /**
     * Null or empty input does nothing, not even eviction. Otherwise the whole cache is cleaned,
     * the new adapters are grouped by slot, and each slot's pool gets its valid newcomers, is
     * re-sorted and is trimmed to its size.
     */
    @Override
    public synchronized void cacheAdapters(List<AdnAdapter> ads, int sessionIndex) {
        if (ads != null && !ads.isEmpty()) {
            evictInvalid(2);
            for (Map.Entry<String, List<AdnAdapter>> entry : com.elravo.sdk.business.cache.AdCacheHelper.groupBySlot(ads).entrySet()) {
                String slotKey = entry.getKey();
                List<AdnAdapter> pool = adsBySlot.get(slotKey);
                // Pools are created on demand and are not removed when they become empty.
                if (pool == null) {
                    pool = new ArrayList<>();
                    adsBySlot.put(slotKey, pool);
                }

                for (AdnAdapter ad : entry.getValue()) {
                    String status;
                    // An adapter already in the pool is marked "2" without checking its validity
                    // again and is not added a second time.
                    if (pool.contains(ad)) {
                        status = "2";
                    } else {
                        status = resolveStatus(ad);
                        // Session info is built for every new adapter but attached only to
                        // admitted ones.
                        SessionInfo sessionInfo = com.elravo.sdk.business.cache.AdCacheHelper.createSessionInfo(ad.getRequestContext(), sessionIndex, ad.getSessionId());
                        if ("2".equals(status)) {
                            ad.getAdnInfo().getAdnId();
                            ad.getAdnInfo().getPlacementId();
                            ad.hashCode();
                            ad.getPrice();
                            pool.add(ad);
                            ad.onCached();
                            if (sessionInfo != null) {
                                // Admitted adapters get session index 1, whatever sessionIndex was
                                // passed, stored under asset key 1053.
                                sessionInfo.setSessionIndex(1);
                                ad.getAdAssets().put(1053, sessionInfo);
                            }
                        } else {
                            ad.getAdnInfo().getAdnId();
                            ad.getAdnInfo().getPlacementId();
                            ad.getPrice();
                            ad.hashCode();
                            pool.contains(ad);
                            // Rejected adapters are destroyed here but still get their status
                            // recorded below.
                            destroyAdapterAsync(ad);
                        }
                    }

                    // Every processed adapter, admitted or not, records its status string under
                    // asset key 1154.
                    ad.getAdAssets().put(1154, status);
                }

                // Sorting runs before trimming, so the removed tail is the last in AdSorter order
                // and may include adapters just added.
                AdSorter.sort(pool);
                int poolSize = getPoolSize(slotKey);
                List<AdnAdapter> reportFail = new ArrayList<>();
                // For example, poolSize 3 with 5 entries after sorting removes and destroys the
                // last two, reported together.
                while (pool.size() > poolSize) {
                    AdnAdapter oldAd = pool.remove(pool.size() - 1);
                    destroyAdapterAsync(oldAd);
                    reportFail.add(oldAd);
                }

                if (!CollectionUtils.isEmpty(reportFail)) {
                    CacheReporter.reportOversizeAdapters(reportFail, poolSize);
                }
            }
        }
    }

    /**
     * Returns a copy of the whole pool without evicting, filtering or removing; limit and
     * alreadyBids do not change the result, and an unknown slot gives null.
     */
    @Override
    public synchronized List<AdnAdapter> getAdaptersByPid(AdRequest adRequest, Integer limit, List<String> alreadyBids) {
        String slotKey = adRequest.getSlotKey();
        List<AdnAdapter> pool = adsBySlot.get(slotKey);
        return pool != null ? new ArrayList<>(pool) : null;
    }

    /**
     * Wraps stored adapters as CachedAd without removing them. Adapters whose load id is in
     * alreadyBids are skipped, and wrapping stops at totalCount; a null totalCount means no limit.
     */
    @Override
    public synchronized List<CachedAd<T>> getAdsByPid(String slotKey, Integer totalCount, List<String> alreadyBids) {
        List<AdnAdapter> adnAdList = adsBySlot.get(slotKey);
        List<CachedAd<T>> adList = new ArrayList<>();
        if (CollectionUtils.isEmpty(adnAdList)) {
            return adList;
        } else {
            Integer count = null;
            if (totalCount != null) {
                // count is capped by the pool size; for example, 4 stored with totalCount 10 gives
                // 4, while totalCount 0 returns an empty list at once.
                count = Math.min(adnAdList.size(), totalCount);
            }

            if (count != null && count <= 0) {
                return adList;
            } else {
                for (AdnAdapter adnAd : adnAdList) {
                    if (alreadyBids == null || !alreadyBids.contains(adnAd.getAdnInfo().getLoadId())) {
                        // Adapters for which createCachedAd returns null are skipped and do not
                        // count toward the limit.
                        CachedAd<T> cachedAd = com.elravo.sdk.business.cache.AdCacheHelper.createCachedAd(null, adnAd, -1);
                        if (cachedAd != null) {
                            adList.add(cachedAd);
                        }

                        if (count != null && adList.size() >= count) {
                            break;
                        }
                    }
                }

                return adList;
            }
        }
    }
}
