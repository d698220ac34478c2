/*
 * Stores ads in pools keyed by slot key or pid, and serves them as adapters rebuilt through the
 * matching adn for the requesting AdRequest. fetchAdapters pulls ads whose pids are in the slot's
 * configured pid list out of the named pools, merges them with the slot's own pool, sorts them,
 * and converts them until adCount unfiltered adapters are found; pulled ads left unused are put
 * back through trimAndInsert. drainAdapters reads only the slot pool, in its stored order.
 * cacheAdapters also inserts through trimAndInsert, which sorts and trims each pool to its
 * configured capacity; setSizeScale trims the same way.
 */
package com.elravo.sdk.business.cache;

import androidx.annotation.Nullable;

import com.elravo.baseutil.CollectionUtils;
import com.elravo.sdk.business.adn.AdapterGeneratorFactory;
import com.elravo.sdk.business.adn.BaseAdn;
import com.elravo.sdk.business.adn.adapter.AdnAdapter;
import com.elravo.sdk.business.config.server.AdnInfo;
import com.elravo.sdk.business.engine.AdRequest;
import com.elravo.sdk.business.fetchad.FilteredAdapterStrategy;
import com.elravo.sdk.business.fetchad.ssp.AdSorter;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 按 key 维护的缓存池，取用时把缓存的广告复原为 adapter。
 */
public class SlotAdCache<T> extends BaseAdCache<T> {

    public SlotAdCache(int cacheType) {
        super(cacheType);
    }

    @Override
    public synchronized List<AdnAdapter> fetchAdapters(AdRequest adLoader, int adCount, List<String> pids) {
        // Scene 1 eviction runs before reading, so invalid ads are neither converted nor put back.
        evictInvalid(1);
        // 1. 取出各 pid 池中、属于本 slot 配置 pid 的广告，放到候选区
        List<CachedAd<T>> waitForShowAds = new ArrayList<>();
        // Each entry of pids is used as a pool key; the set gathers the pids of the ads found in
        // those pools.
        Set<String> pidSet = collectPids(pids);
        if (!pidSet.isEmpty()) {
            // Only pids in the slot's configured pid array are pulled; ads with other pids stay in
            // their pools.
            JSONArray pidArray = adLoader.getAdContext().getSdkConfig().getSlotPidArray(adLoader.getSlotKey());
            for (String blockPid : pidSet) {
                adLoader.getSlotKey();
                if (PidArrayHelper.contains(blockPid, pidArray)) {
                    for (String pid : pids) {
                        // The first argument is the pool key and the second the ad pid. Matching
                        // ads are removed from that pool now, so any that go unused must be put
                        // back below.
                        List<CachedAd<T>> affinityAds = takeAdsByPid(pid, blockPid);
                        if (affinityAds != null && !affinityAds.isEmpty()) {
                            adLoader.getSlotKey();
                            affinityAds.size();
                            waitForShowAds.addAll(affinityAds);
                        }
                    }
                }
            }
        }
        // 2. 合并本 slot 池
        List<CachedAd<T>> all = new ArrayList<>(waitForShowAds);
        List<CachedAd<T>> ads = cacheMap.get(adLoader.getSlotKey());
        if (ads != null) {
            all.addAll(ads);
        }
        // Sorting the merged copy lets pulled ads and slot-pool ads compete in AdSorter's order;
        // the pools themselves are not reordered here.
        AdSorter.sort(all);
        // 3. 从候选区 + slot 池中取出，直到数量满足展示需求
        List<AdnAdapter> resultAdList = new ArrayList<>();
        for (CachedAd<T> ad : all) {
            // An ad that fails conversion or is filtered is left where it was: in the slot pool,
            // or in waitForShowAds, which goes back into the cache.
            AdnAdapter asset = toAdapter(ad, adLoader);
            if (asset != null && !FilteredAdapterStrategy.isFiltered(adLoader, asset)) {
                // 未被过滤，从池中取用
                if (ads != null) {
                    // Does nothing for a pulled ad that was never in the slot pool.
                    ads.remove(ad);
                }
                if (waitForShowAds.contains(ad)) {
                    waitForShowAds.remove(ad);
                }
                // The ad is already out of its pool at this point, so it is used up even if an
                // equal adapter is already in the result.
                if (!resultAdList.contains(asset)) {
                    resultAdList.add(asset);
                    adLoader.getSlotKey();
                    asset.getAdnInfo().getAdnId();
                    asset.getAdAsset().getAssetId();
                    asset.getAdAsset().getAssetPrice();
                    asset.getAdAsset().getTitle();
                    asset.getAdAsset().getDescription();
                }
            }
            // Checked after every ad, skipped ones included, so with adCount 0 or less the loop
            // ends after the first ad, taking it only if it converts and is not filtered.
            if (resultAdList.size() >= adCount) {
                break;
            }
        }
        // 未取用的候选广告放回缓存
        for (CachedAd<T> ad : waitForShowAds) {
            adLoader.getSlotKey();
            ad.getSlotKey();
            ad.getAdnId();
            ad.getPid();
        }
        // Unused pulled ads are put back under the keys that AdCacheHelper.groupByPid gives them,
        // not necessarily the pool they came from, and they may be trimmed again.
        trimAndInsert(waitForShowAds);
        // 4. 返回
        return resultAdList;
    }

    /**
     * 只从对应 slot 池中按顺序取出未被过滤的广告
     * {@link FilteredAdapterStrategy}
     *
     * @param adLoader 加载器
     * @param needNum  需要的数量
     */
    @Override
    public synchronized List<AdnAdapter> drainAdapters(AdRequest adLoader, int needNum) {
        evictInvalid(1);
        // Only the pool under the request's slot key is read here; the pid-affinity pulling in
        // fetchAdapters does not happen.
        List<CachedAd<T>> cachedAds = cacheMap.get(adLoader.getSlotKey());
        if (cachedAds == null || cachedAds.isEmpty()) {
            return new ArrayList<>();
        }
        // 不排序，按池中顺序逐个取用，跳过被过滤的广告
        List<AdnAdapter> result = new ArrayList<>();
        Iterator<CachedAd<T>> iterator = cachedAds.iterator();
        while (iterator.hasNext()) {
            CachedAd<T> cacheAd = iterator.next();
            AdnAdapter adapter = toAdapter(cacheAd, adLoader);
            if (adapter != null && !FilteredAdapterStrategy.isFiltered(adLoader, adapter)) {
                // Removing through the iterator keeps the walk valid; skipped ads stay in place
                // for later calls.
                iterator.remove();
                if (!result.contains(adapter)) {
                    result.add(adapter);
                    adLoader.getSlotKey();
                    adapter.getAdnInfo().getAdnId();
                    adapter.getAdAsset().getAssetId();
                    adapter.getAdAsset().getAssetPrice();
                    adapter.getAdAsset().getTitle();
                    adapter.getAdAsset().getDescription();
                }
            }
            // As in fetchAdapters, a needNum of 0 or less ends the loop after the first ad.
            if (result.size() >= needNum) {
                break;
            }
        }
        return result;
    }

    @Override
    public synchronized int countAds(String pid) {
        List<CachedAd<T>> ads = cacheMap.get(pid);
        // Plain size with no eviction, so expired ads still in the pool are counted.
        return ads != null ? ads.size() : 0;
    }

    @Override
    public synchronized boolean allExpired(String pid) {
        // Always false here, unlike the base version, which counts invalid ads.
        return false;
    }

    /**
     * 返回 pid 池中前 limitCount 个未被排除的广告。
     */
    @Override
    public synchronized List<CachedAd<T>> getAdsByPid(String pid, Integer limitCount, @Nullable List<String> excludeAdnIds) {
        List<CachedAd<T>> ads = cacheMap.get(pid);
        if (ads == null || ads.isEmpty()) {
            return new ArrayList<>();
        }
        // A null limitCount means no limit. Example: 10 ads with a limit of 3 give fetchCount 3,
        // and a limit of 0 or less returns an empty list. Nothing is removed or evicted.
        Integer fetchCount = limitCount == null ? null : Math.min(ads.size(), limitCount);
        if (fetchCount != null && fetchCount <= 0) {
            return new ArrayList<>();
        }
        // 跳过 excludeAdnIds 中的广告
        List<CachedAd<T>> canShowAds = new ArrayList<>();
        for (CachedAd<T> entity : ads) {
            // Matches on getAdnIdText(); excluded ads do not count toward the limit, because the
            // size check comes after the add.
            if (excludeAdnIds != null && excludeAdnIds.contains(entity.getAdnIdText())) {
                continue;
            }
            canShowAds.add(entity);
            if (fetchCount != null && canShowAds.size() >= fetchCount) {
                break;
            }
        }
        return canShowAds;
    }

    @Override
    public List<AdnAdapter> getAdaptersByPid(AdRequest adLoader, Integer limitCount, List<String> excludeAdnIds) {
        // The slot key serves as the pool key here. Nulls from toAdapter are left out of the
        // result.
        List<CachedAd<T>> cacheAds = getAdsByPid(adLoader.getSlotKey(), limitCount, excludeAdnIds);
        if (cacheAds == null || cacheAds.isEmpty()) {
            return new ArrayList<>();
        }
        List<AdnAdapter> adAdapters = new ArrayList<>();
        for (CachedAd<T> cacheAd : cacheAds) {
            // The ads stay in the pool, so later calls can return the same ads again, each time as
            // a freshly built adapter.
            AdnAdapter adapter = toAdapter(cacheAd, adLoader);
            if (adapter != null) {
                adAdapters.add(adapter);
            }
        }
        return adAdapters;
    }

    /**
     * 更新缩放比例后，按新容量挤压各池超出的广告。
     */
    @Override
    public synchronized void setSizeScale(float scale) {
        // The factor is stored first so that getPoolSize below already uses it.
        super.setSizeScale(scale);
        if (CollectionUtils.isEmptyMap(cacheMap)) {
            return;
        }
        for (Map.Entry<String, List<CachedAd<T>>> entry : cacheMap.entrySet()) {
            // Each key is looked up as a slot key in config, including pools that trimAndInsert
            // filed by pid.
            int size = getPoolSize(entry.getKey());
            String slotKey = entry.getKey();
            List<CachedAd<T>> cachedAds = entry.getValue();
            if (cachedAds.size() <= size) {
                continue;
            }
            List<CachedAd<T>> overflow = new ArrayList<>();
            // Pools are sorted whenever trimAndInsert adds to them, so trimming from the end drops
            // the ads ranked last. Example: capacity 25 scaled by 0.5 becomes 12, and a pool of 20
            // loses 8 ads.
            while (cachedAds.size() > size) {
                CachedAd<T> removed = cachedAds.remove(cachedAds.size() - 1);
                removed.setSessionIndex(-1);
                removed.recycle(true);
                overflow.add(removed);
            }
            if (!CollectionUtils.isEmpty(overflow)) {
                CacheReporter.reportOversizeAds(cacheType, overflow, size);
            }
        }
    }

    @Override
    public synchronized JSONObject getCacheStats() {
        // Maps each pool key to its current size, with no eviction; empty pools show as 0.
        JSONObject jsonObject = new JSONObject();
        if (CollectionUtils.isEmptyMap(cacheMap)) {
            return jsonObject;
        }
        try {
            for (Map.Entry<String, List<CachedAd<T>>> entry : cacheMap.entrySet()) {
                // If a put fails partway through, the entries written so far are still returned.
                jsonObject.put(entry.getKey(), entry.getValue().size());
            }
        } catch (Throwable throwable) {
            throwable.getStackTrace();
        }
        return jsonObject;
    }

    /**
     * 按 pid 归组后并入对应池子，排序并挤压到池容量。
     */
    private synchronized void trimAndInsert(List<CachedAd<T>> ads) {
        if (ads == null || ads.isEmpty()) {
            return;
        }
        // Evicting first means the capacity check below counts only valid ads.
        evictInvalid(2);
        Map<String, List<CachedAd<T>>> adsByPid = AdCacheHelper.groupByPid(ads);
        for (Map.Entry<String, List<CachedAd<T>>> entry : adsByPid.entrySet()) {
            String pid = entry.getKey();
            // Capacity comes from the slot config keyed by this pid, scaled by sizeScale.
            int poolSize = getPoolSize(pid);
            // 1.1 无则新建
            List<CachedAd<T>> pool = cacheMap.get(pid);
            if (pool == null) {
                pool = new ArrayList<>();
                cacheMap.put(pid, pool);
            }
            // 1.2 将传入的 ads 合并到对应池子
            List<CachedAd<T>> realIns = entry.getValue();
            for (CachedAd<T> ad : realIns) {
                // Duplicates are found by identity of the wrapped ad (==), so a new wrapper around
                // an ad already in the pool is skipped.
                if (ad == null || containsSameAd(pool, ad)) {
                    continue;
                }
                if (isValid(ad)) {
                    // recycle(false) and index 1 mark the ad as held by this cache; PlainAdCache
                    // uses index 2.
                    ad.recycle(false);
                    ad.setSessionIndex(1);
                    pool.add(ad);
                    ad.getAdnId();
                    ad.getPid();
                    ad.hashCode();
                    ad.getPrice();
                } else {
                    ad.setSessionIndex(-1);
                    // Invalid ads are never added. Those carrying the session flag are only marked
                    // -1 and not recycled.
                    if (!ad.hasSessionFlag()) {
                        ad.recycle(true);
                    }
                }
            }
            // 1.3 排序
            AdSorter.sort(pool);
            // 1.4 整池超容则从尾部挤压到 poolSize
            List<CachedAd<T>> removeCachedAds = new ArrayList<>();
            // Unlike PlainAdCache, ads trimmed here are marked -1 and recycled before the report.
            // Example: capacity 12 with 13 ads after merging removes 1 from the end.
            while (pool.size() > poolSize) {
                CachedAd<T> removed = pool.remove(pool.size() - 1);
                removeCachedAds.add(removed);
                removed.setSessionIndex(-1);
                removed.recycle(true);
            }
            if (!CollectionUtils.isEmpty(removeCachedAds)) {
                CacheReporter.reportOversizeAds(cacheType, removeCachedAds, poolSize);
            }
            pool.size();
            removeCachedAds.size();
        }
    }

    /**
     * 收集各池中广告的 pid
     */
    private Set<String> collectPids(List<String> allPidList) {
        Set<String> blockPidSet = new HashSet<>();
        for (String pid : allPidList) {
            List<CachedAd<T>> ads = cacheMap.get(pid);
            if (ads == null || ads.isEmpty()) {
                continue;
            }
            for (CachedAd<T> cacheAd : ads) {
                blockPidSet.add(cacheAd.getPid());
            }
        }
        return blockPidSet;
    }

    private List<CachedAd<T>> takeAdsByPid(String slotKey, String pid) {
        // Returns null when that pool is missing or empty, and an empty list when no ad matches.
        // Each ad's getPid() must be non-null, or the equals call throws.
        List<CachedAd<T>> originalAds = cacheMap.get(slotKey);
        if (originalAds == null || originalAds.isEmpty()) {
            return null;
        }
        List<CachedAd<T>> result = new ArrayList<>();
        Iterator<CachedAd<T>> iterator = originalAds.iterator();
        while (iterator.hasNext()) {
            CachedAd<T> ad = iterator.next();
            if (ad.getPid().equals(pid)) {
                iterator.remove();
                result.add(ad);
            }
        }
        return result;
    }

    private boolean containsSameAd(List<CachedAd<T>> list, CachedAd<T> ad) {
        for (CachedAd<T> cachedAd : list) {
            // Compares the wrapped ads by reference, not with equals.
            if (cachedAd.getAd() == ad.getAd()) {
                return true;
            }
        }
        return false;
    }

    /**
     * 通过对应 adn 由缓存广告生成 adapter，取第一个；失败返回 null。
     */
    private AdnAdapter toAdapter(CachedAd<T> entity, AdRequest adLoader) {
        // With no adn info or no adn instance the result is null, and callers then leave the ad in
        // place.
        AdnInfo adnInfo = AdCacheHelper.findAdnInfo(adLoader, entity);
        if (adnInfo == null) {
            return null;
        }
        BaseAdn ins = AdapterGeneratorFactory.create(adnInfo, adLoader);
        if (ins == null) {
            return null;
        }
        try {
            // A new adn instance is built for each ad. Only the first generated adapter is used;
            // any others are dropped.
            ins.generateAdAdapterByAdEntity(entity);
            List<?> adapters = ins.getAdAdapters();
            if (adapters == null || adapters.isEmpty()) {
                return null;
            }
            return (AdnAdapter) adapters.get(0);
        } catch (Exception e) {
            // An exception during generation or from the cast ends in null.
            e.getStackTrace();
        }
        return null;
    }

    @Override
    public synchronized void cacheAdapters(List<AdnAdapter> adapters, int poolSize) {
        if (adapters == null || adapters.isEmpty()) {
            return;
        }
        for (AdnAdapter adapter : adapters) {
            // Each adapter is converted and inserted on its own, so trimAndInsert, with its
            // eviction and sort, runs once per adapter, and later adapters can push earlier ones
            // out.
            CachedAd<T> ad = AdCacheHelper.toCachedAd(adapter.getRequestInfo(), adapter, poolSize);
            // Adapters that cannot be converted are skipped and get no status written.
            if (ad == null) {
                continue;
            }
            List<CachedAd<T>> single = new ArrayList<>();
            single.add(ad);
            trimAndInsert(single);

            // Written after insertion, so the status is read after trimAndInsert has marked or
            // recycled the ad.
            adapter.getAdAsset().put(1154, ad.getStatus());
        }
    }
}
