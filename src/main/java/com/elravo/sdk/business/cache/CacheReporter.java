/*
 * Turns cached ads or adapters that were dropped from a cache into JSON records, and sends them
 * through StatsReporter.reportCache as one batch per call. Each report method ignores empty input
 * and builds one record per item with buildAdJson, skipping items that fail. It then calls
 * sendReport, which copies pub, app key and session id from the first record as batch-level
 * fields. One config switch gates the two CachedAd-based reports; a second switch is only exposed
 * through isInfoReportEnabled. Errors while building records or sending a batch are caught and
 * dropped.
 */
package com.elravo.sdk.business.cache;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.elravo.baseutil.CollectionUtils;
import com.elravo.sdk.business.adn.adapter.AdnAdapter;
import com.elravo.sdk.business.fetchad.ssp.AdnPriceWrapper;
import com.elravo.sdk.service.AdServiceManager;
import com.elravo.sdk.stats.wa.StatsReporter;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 缓存上报
 */
public class CacheReporter {


    /**
     * 上报多池缓存中过期的广告
     *
     * @param type         缓存类型
     * @param cacheAdsList key：removedList，value：剩余cacheCount
     */
    public static <T> void reportExpired(int type, @NonNull Map<List<CachedAd<T>>, Integer> cacheAdsList) {
        // When the stat switch is off, nothing is built or sent. The adapter-based reports below
        // do not check this switch.
        if (!isStatEnabled()) {
            return;
        }
        // An empty map sends nothing.
        if (CollectionUtils.isEmptyMap(cacheAdsList)) {
            return;
        }
        JSONArray dataArray = new JSONArray();
        for (Map.Entry<List<CachedAd<T>>, Integer> entry : cacheAdsList.entrySet()) {
            List<CachedAd<T>> removedAdList = entry.getKey();
            // Pools that lost nothing show up with empty lists and are skipped here.
            if (CollectionUtils.isEmpty(removedAdList)) {
                continue;
            }
            // The value is the number of ads left in that pool, written into each of its records
            // as cache_count.
            int cacheCount = entry.getValue();
            for (CachedAd<T> cacheAd : removedAdList) {
                JSONObject adJsonObject = buildAdJson(cacheAd, cacheCount);
                if (adJsonObject != null) {
                    dataArray.put(adJsonObject);
                }
            }
        }
        // The batch count is -1 because each record already carries its own pool's count.
        sendReport("expired", type, dataArray, -1);
    }

    /**
     * 上报超出容量的广告 (adapters 版)
     *
     * @param cacheAdapters 超出容量的 adapter
     * @param oversizeCount 缓存池大小
     */
    public static void reportOversizeAdapters(@NonNull List<AdnAdapter> cacheAdapters, int oversizeCount) {
        // Not gated by the stat switch. oversizeCount is the capacity that was exceeded; it goes
        // into every record and into the batch, and the cache type is fixed at 1.
        if (CollectionUtils.isEmpty(cacheAdapters)) {
            return;
        }
        JSONArray dataArray = new JSONArray();
        for (AdnAdapter adapter : cacheAdapters) {
            JSONObject adJsonObject = buildAdJson(adapter, oversizeCount);
            if (adJsonObject != null) {
                dataArray.put(adJsonObject);
            }
        }
        sendReport("oversize", 1, dataArray, oversizeCount);
    }

    /**
     * 缓存中过期的广告 (adapters 版)
     *
     * @param cacheAdaptersList key：removedList，value：剩余cacheCount
     */
    public static void reportExpiredAdapters(@NonNull Map<List<AdnAdapter>, Integer> cacheAdaptersList) {
        // Also ungated by the stat switch, with the cache type fixed at 1; each value is the
        // survivor count for its pool, as in reportExpired.
        if (CollectionUtils.isEmptyMap(cacheAdaptersList)) {
            return;
        }
        JSONArray dataArray = new JSONArray();
        for (Map.Entry<List<AdnAdapter>, Integer> entry : cacheAdaptersList.entrySet()) {
            List<AdnAdapter> removedAdapters = entry.getKey();
            if (CollectionUtils.isEmpty(removedAdapters)) {
                continue;
            }
            int cacheCount = entry.getValue();
            for (AdnAdapter ad : removedAdapters) {
                JSONObject adJsonObject = buildAdJson(ad, cacheCount);
                if (adJsonObject != null) {
                    dataArray.put(adJsonObject);
                }
            }
        }
        sendReport("expired", 1, dataArray, -1);
    }

    private static boolean isStatEnabled() {
        // On by default; any configured value other than 1 turns the CachedAd-based reports off.
        return AdServiceManager.getAdContext().getSdkConfig().getIntValue("rerank_cache_stat_enable", 1) == 1;
    }

    public static boolean isInfoReportEnabled() {
        // Off by default, and only the value 1 turns it on. Nothing in this class calls it.
        return AdServiceManager.getAdContext().getSdkConfig().getIntValue("exload_cache_info_report_enable", 0) == 1;
    }

    /**
     * Used by both caches for the ads cut from the tail of a sorted pool; oversizeCount is the
     * capacity the pool was trimmed to, not the number of ads removed.
     */
    public static <T> void reportOversizeAds(int cacheType, @NonNull List<CachedAd<T>> cacheAdsList, int oversizeCount) {
        if (!isStatEnabled()) {
            return;
        }
        // 判空
        if (CollectionUtils.isEmpty(cacheAdsList)) {
            return;
        }
        JSONArray dataArray = new JSONArray();
        for (CachedAd<T> ad : cacheAdsList) {
            JSONObject adJsonObject = buildAdJson(ad, oversizeCount);
            if (adJsonObject != null) {
                dataArray.put(adJsonObject);
            }
        }
        sendReport("oversize", cacheType, dataArray, oversizeCount);
    }

    public static void sendReport(String eventType, int cacheType, JSONArray jsonArray, int cacheCount) {
        // An empty batch sends nothing, so callers can pass input in which every item was skipped.
        if (jsonArray.length() > 0) {
            try {
                // The batch-level fields come from the first record only; later records are not
                // looked at for them. Any error here, including a first element that is not a
                // JSONObject, drops the whole batch without notice.
                JSONObject firstObj = (JSONObject) jsonArray.get(0);
                String pub = "";
                String appKey = "";
                String sessionId = "";
                if (firstObj != null) {
                    pub = firstObj.optString("pub");
                    appKey = firstObj.optString("app_key");
                    sessionId = firstObj.optString("session_id");
                }
                StatsReporter.reportCache(eventType, cacheType, pub, appKey, sessionId, jsonArray, cacheCount);
            } catch (Throwable t) {
            }
        }
    }

    /**
     * 从 CachedAd 构建广告 JSON
     */
    @Nullable
    private static <T> JSONObject buildAdJson(@Nullable CachedAd<T> cacheAd, int cacheCount) {
        // A null ad gives null, and every caller skips null records.
        if (cacheAd == null) {
            return null;
        }
        try {
            JSONObject adObj = new JSONObject();
            //adn id
            adObj.put("adn_id", cacheAd.getAdnId());
            //pid
            adObj.put("pid", cacheAd.getPid());
            //广告id
            adObj.put("ad_id", cacheAd.getAdId());
            //ecpm
            adObj.put("price", cacheAd.getPrice());
            //priority
            adObj.put("priority", cacheAd.getFloorPrice());
            //cache来源
            adObj.put("cache_from", cacheAd.getSessionType());
            //缓存类型
            adObj.put("iur_type", cacheAd.getSessionRank());
            //sessionId
            adObj.put("session_id", cacheAd.getSessionId());

            // The timing fields are written only when the receive timestamp is positive; otherwise
            // the record has no left_time, valid_time or receive_time. left_time is the expire
            // time minus the ad's age: with an expire time of 30000 ms and an ad received 10000 ms
            // ago it is 20000, and it turns negative once that time has passed. valid_time takes
            // getRequestTime().
            long receiveTime = cacheAd.getSessionTimestamp();
            if (receiveTime > 0) {
                //有效剩余时间left_time
                adObj.put("left_time", (cacheAd.getExpireTime() - (System.currentTimeMillis() - receiveTime)));
                //有效时长valid_time
                adObj.put("valid_time", cacheAd.getRequestTime());
                //缓存创建时间 单位毫秒
                adObj.put("receive_time", receiveTime);
            }

            //pub
            adObj.put("pub", cacheAd.getSlotKey());
            //appKey
            adObj.put("app_key", cacheAd.getAppKey());
            //上报缓存池大小，多池缓存时用于区分上报数据
            adObj.put("cache_count", cacheCount);
            return adObj;
        } catch (Throwable e) {
            // Any failure in a getter or a put leaves out only this one ad, not the whole batch.
            return null;
        }
    }

    /**
     * 从 AdnAdapter 构建广告 JSON
     *
     * @param adapter    缓存的广告 adapter
     * @param cacheCount 缓存池大小
     */
    @Nullable
    public static JSONObject buildAdJson(@Nullable AdnAdapter adapter, int cacheCount) {
        if (adapter == null) {
            return null;
        }
        try {
            // Unlike the CachedAd version, adapter records have no cache_from field.
            JSONObject adObj = new JSONObject();
            //adn id
            adObj.put("adn_id", adapter.getAdnInfo().getAdnId());
            //pid
            adObj.put("pid", adapter.getAdnInfo().getPlacementId());
            //广告id
            adObj.put("ad_id", adapter.getAdAsset().getCacheAdId());
            //ecpm
            adObj.put("price", adapter.getPrice());
            //priority
            adObj.put("priority", new AdnPriceWrapper(adapter).getFloorPrice());
            //缓存类型
            adObj.put("iur_type", adapter.getAdAsset().getIurType());
            //sessionId
            adObj.put("session_id", adapter.getRequestInfo().getSessionId());
            // Duration and receive time come from the adapter's asset through AdCacheHelper. Here
            // the timing fields are always written, so with a receive time of 0 left_time comes
            // out as a large negative number.
            long duration = AdCacheHelper.getExpireDuration(adapter.getAdAsset());
            long cacheTimeMillis = adapter.getAdAsset().getReceiveTime();
            //有效剩余时间left_time
            adObj.put("left_time", (duration - (System.currentTimeMillis() - cacheTimeMillis)));
            //有效时长valid_time
            adObj.put("valid_time", AdCacheHelper.getValidDuration(adapter.getAdAsset()));
            //缓存创建时间 单位毫秒
            adObj.put("receive_time", cacheTimeMillis);
            //pub
            adObj.put("pub", adapter.getAdnInfo().getSlotKey());
            //appKey
            adObj.put("app_key", adapter.getRequestInfo().getAppKey());
            //上报缓存池大小，用于区分上报数据
            adObj.put("cache_count", cacheCount);
            return adObj;
        } catch (Throwable e) {
            // Any failure, for example a getter returning null partway through the chain, yields
            // null and leaves this adapter out.
            return null;
        }
    }
}
