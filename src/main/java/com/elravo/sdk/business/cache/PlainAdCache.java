/*
 * Keeps ads in lists per pid; putAds sorts each list with AdSorter and caps it at a capacity taken
 * from the incoming batch. putAds, getAds, pollAds and remainingCount first run evictInvalid with
 * their own scene codes (2, 3, 1 and 4), so they act only on ads that pass isValid at that moment.
 * putAds merges a batch into one list, trims the tail beyond capacity with an oversize report, and
 * returns the ads that were in the pool before but are gone afterwards. pollAds takes ads off the
 * head; getAds and peekAd read without removing anything.
 */
package com.elravo.sdk.business.cache;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.elravo.baseutil.CollectionUtils;
import com.elravo.sdk.business.fetchad.ssp.AdSorter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 按 pid 归组的缓存池：入池时排序并按容量挤压，读取前清理失效广告。
 */
public class PlainAdCache<T> extends BaseAdCache<T> {

    public PlainAdCache(int cacheType) {
        super(cacheType);
    }

    @Override
    public synchronized List<CachedAd<T>> putAds(List<CachedAd<T>> entities) {
        if (entities == null || entities.isEmpty()) {
            return new ArrayList<>();
        }
        // The whole batch is filed under the first ad's pid, so any ads with other pids in the
        // same batch land in this pool too.
        String pid = entities.get(0).getPid();
        // Capacity is read from the first ad's getAdType(), not from config.
        int poolSize = entities.get(0).getAdType();
        // Evicting first means invalid ads already in the pool are not in beforeList, so they
        // never appear in the returned list; they are reported as expired instead.
        evictInvalid(2);
        List<CachedAd<T>> cachedAds = cacheMap.get(pid);
        if (cachedAds == null) {
            cachedAds = new ArrayList<>();
            this.cacheMap.put(pid, cachedAds);
        }
        // Snapshot taken before merging; after trimming it is compared with the pool to find ads
        // pushed out by the new batch.
        List<CachedAd<T>> beforeList = new ArrayList<>(cachedAds);
        for (CachedAd<T> entity : entities) {
            // contains uses equals, so an ad already in the pool keeps its place and is not marked
            // again.
            if (!cachedAds.contains(entity)) {
                if (isValid(entity)) {
                    // recycle(false) and index 2 mark an ad as held by this pool; SlotAdCache uses
                    // index 1 for its own insertions.
                    entity.recycle(false);
                    entity.setSessionIndex(2);
                    cachedAds.add(entity);
                } else {
                    entity.setSessionIndex(-1);
                    // Invalid ads are never added. Those carrying the session flag are only marked
                    // -1 and not recycled.
                    if (!entity.hasSessionFlag()) {
                        entity.recycle(true);
                    }
                }
            }
        }
        // Sorting before the tail trim means the ads AdSorter ranks last are the ones dropped.
        // Example: capacity 3, with 2 pooled ads and 2 new ones, gives 4 after sorting and 1
        // removed from the end.
        AdSorter.sort(cachedAds);
        // 超出 poolSize，剔除末尾
        List<CachedAd<T>> overSizeList = new ArrayList<>();
        // With a capacity of 0 or less this loop empties the pool. Ads trimmed here are neither
        // marked nor recycled.
        while (cachedAds.size() > poolSize) {
            overSizeList.add(cachedAds.remove(cachedAds.size() - 1));
        }

        // Only ads that were present before the call are returned; new ads trimmed right away are
        // reported as oversize but not returned.
        List<CachedAd<T>> removeCachedAds = new ArrayList<>();
        for (CachedAd<T> entity : beforeList) {
            if (!cachedAds.contains(entity)) {
                removeCachedAds.add(entity);
            }
        }
        if (!CollectionUtils.isEmpty(overSizeList)) {
            CacheReporter.reportOversizeAds(cacheType, overSizeList, poolSize);
        }
        cachedAds.size();
        removeCachedAds.size();

        return removeCachedAds;
    }

    /**
     * 返回各 pid 池中仍有效的广告，跳过 excludeKey 中的 adn id。
     */
    @Override
    @Nullable
    public synchronized List<CachedAd<T>> getAvailableAds(@IntRange(from = 1) int count, @Nullable List<String> excludeKey) {
        // Returns null, not an empty list, when no pools exist. Unlike the reads above, this does
        // not evict first.
        if (CollectionUtils.isEmptyMap(cacheMap)) {
            return null;
        }

        List<CachedAd<T>> result = new ArrayList<>();
        for (Map.Entry<String, List<CachedAd<T>>> entry : cacheMap.entrySet()) {
            List<CachedAd<T>> entities = entry.getValue();
            if (CollectionUtils.isEmpty(entities)) {
                continue;
            }
            for (CachedAd<T> entity : entities) {
                // Adn ids are compared as decimal text, so excludeKey must hold strings such as
                // "12". result.contains keeps an ad found in two pools from being added twice.
                if (isValid(entity) && !result.contains(entity) && (CollectionUtils.isEmpty(excludeKey) || !excludeKey.contains("" + entity.getAdnId()))) {
                    result.add(entity);
                }
            }
        }
        return result;
    }

    @Override
    public synchronized boolean containsAd(CachedAd<T> ad) {
        if (ad != null) {
            // Looks only in the pool for the ad's own pid and does not evict first, so an expired
            // ad still in that pool counts as present.
            List<CachedAd<T>> cachedAds = cacheMap.get(ad.getPid());
            return cachedAds != null && cachedAds.contains(ad);
        }
        return false;
    }

    @Override
    @Nullable
    public CachedAd<T> peekAd(String pid) {
        // Goes through getAds, so it evicts with scene 3 and returns the first ad in the pool's
        // order without removing it.
        List<CachedAd<T>> ads = getAds(pid);
        return (ads == null || ads.isEmpty()) ? null : ads.get(0);
    }

    /**
     * 读取前先清理失效广告，返回 pid 池的副本。
     */
    @Override
    public synchronized List<CachedAd<T>> getAds(String pid) {
        // A copy is returned, so changing the result does not touch the pool.
        evictInvalid(3);
        List<CachedAd<T>> ads = cacheMap.get(pid);

        List<CachedAd<T>> resultAds = new ArrayList<>();
        if (ads != null) {
            resultAds.addAll(ads);
        }
        return resultAds;
    }

    /**
     * 从 pid 池头部取出最多 count 个广告。
     */
    @NonNull
    @Override
    public synchronized List<T> pollAds(String pid, int count) {
        List<T> adEntities = new ArrayList<>();
        evictInvalid(1);
        List<CachedAd<T>> entities = cacheMap.get(pid);
        if (entities == null || entities.isEmpty()) {
            return new ArrayList<>();
        }
        // Example: count 5 with 3 pooled ads takes 3; a count of 0 or less takes none and leaves
        // the pool as it is.
        int total = Math.min(count, entities.size());
        for (int i = 0; i < total; i++) {
            // Taken from the head, in the pool's order. Only the wrapped ad is returned; the
            // CachedAd wrapper is dropped without being marked or recycled.
            adEntities.add(entities.remove(0).getAd());
        }
        return adEntities;
    }

    @Override
    public synchronized int remainingCount(String pid, int count) {
        evictInvalid(4);
        List<CachedAd<T>> ads = cacheMap.get(pid);
        if (ads != null) {
            ads.size();
            // The result is how many more ads are needed: count 5 with 3 pooled gives 2. It goes
            // negative when the pool holds more than count.
            count -= ads.size();
        }
        return count;
    }

}
