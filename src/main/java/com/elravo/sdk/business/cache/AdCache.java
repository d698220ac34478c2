/*
 * Declares the contract for an ad cache that is generic over the ad object type. It covers
 * fetching ads or adapters by count, storing adapters for a session, evicting invalid entries,
 * counting, scaling the pool size and exporting stats. TYPE_ONE and TYPE_TWO match the type
 * arguments 1 and 2 that CacheHelper passes to its cache constructors.
 */
package com.elravo.sdk.business.cache;

import androidx.annotation.IntRange;
import androidx.annotation.Nullable;

import com.elravo.sdk.business.adn.adapter.AdnAdapter;
import com.elravo.sdk.business.engine.AdRequest;

import java.util.List;

import org.json.JSONObject;

/**
 * 缓存抽象
 */
public interface AdCache<T> {
    /**
     * 缓存版本 1
     */
    int TYPE_ONE = 1;
    /**
     * 缓存版本 2
     */
    int TYPE_TWO = 2;

    int MODE_ONE = 1;
    int MODE_TWO = 2;
    int MODE_THREE = 3;
    int MODE_FOUR = 4;
    int MODE_FIVE = 5;

    /**
     * 从缓存中取一定数量的广告
     *
     * @param count 数量
     */
    @Nullable List<CachedAd<T>> fetchAds(@IntRange(from = (long)1) int count, @Nullable List<String> alreadyBids);

    /**
     * 删除失效的
     */
    void evictInvalid(int from);

    /**
     * 缓存
     */
    void cacheAdapters(List<AdnAdapter> ads, int sessionIndex);

    boolean allExpired(String adnLoadId);

    int getAvailableCount(String adnLoadId, int count);

    int countAds(String adnLoadId);

    List<CachedAd<T>> getAllAds(String adnLoadId);

    JSONObject getCacheStats();

    List<AdnAdapter> pollAdapters(AdRequest adRequest, int count);

    CachedAd<T> getFirstAd(String adnLoadId);

    boolean removeAd(CachedAd<T> cachedAd);

    List<CachedAd<T>> filterAds(List<CachedAd<T>> ads);

    List<T> getAdObjects(String adLoadId, int count);

    /**
     * MemoryAdCache delegates this to pollAdapters and ignores alreadyBids, so any adapters
     * returned are removed from its pool.
     */
    List<AdnAdapter> fetchAdapters(AdRequest adRequest, int count, List<String> alreadyBids);

    List<CachedAd<T>> getAdsByPid(String adLoadId, Integer count, List<String> alreadyBids);

    /**
     * 设置缓存尺寸伸缩
     */
    void setSizeScale(float scale);

    /**
     * In MemoryAdCache this returns a copy of the slot's pool without removing anything, or null
     * when the slot has no pool.
     */
    List<AdnAdapter> getAdaptersByPid(AdRequest adRequest, Integer count, List<String> alreadyBids);

}
