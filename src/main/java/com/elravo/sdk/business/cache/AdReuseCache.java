/*
 * Keeps, per ad slot, a history of ad batches so that ads from one request can be handed out again
 * on a later refresh instead of being destroyed. cacheAds appends a timestamped CachedAdEntry
 * stamped with a refresh count. onAdUsed takes shown ads out of those entries. onAdReleased either
 * flags a cached ad for reuse and schedules a trim, or destroys it. trimExpiredAds walks a slot's
 * entries oldest first; once an entry is both enough refreshes and enough milliseconds older than
 * the newest one, it moves that entry's reusable ads to CacheManager. Each step is gated per slot
 * by isWinCacheEnabled and per ad network by isAdnSwitchEnabled.
 */
package com.elravo.sdk.business.cache;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.elravo.api.RequestInfo;
import com.elravo.baseutil.CollectionUtils;
import com.elravo.baseutil.NumberUtil;
import com.elravo.baseutil.StringUtils2;
import com.elravo.baseutil.ThreadUtils2;
import com.elravo.logger.util.RunLog;
import com.elravo.sdk.business.adn.adapter.AdnAdapter;
import com.elravo.sdk.business.engine.AdRequest;
import com.elravo.sdk.service.AdServiceManager;
import com.elravo.sdk.stats.wa.StatsReporter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @desc: 复用广告缓存， 单例
 */
public class AdReuseCache {

    /**
     * Uses the holder idiom: the instance is built when SingletonHolder is first loaded, which the
     * JVM does once and thread-safely on the first call.
     */
    public static AdReuseCache getInstance() {
        return SingletonHolder.INSTANCE;
    }
    // NOTE: 单例初始化

    private static final int NO_VALUE = -1;

    private static final String TAG = "AdReuseCacheService";

    /**
     * Each slot's list is in insertion order, oldest first, so the last element is always the
     * newest entry; it supplies the reference refresh count and request info for trimming. Lists
     * are CopyOnWriteArrayList, so trimExpiredAds can remove entries while iterating.
     */
    @NonNull
    private final Map<String, List<CachedAdEntry>> slotAds = new ConcurrentHashMap<>();
    // slotid, slot noah ad list NOTE: 广告缓存 key 为 slotkey, 不同广告位的广告缓存是分开存储的

    private boolean canReuseAd(@Nullable AdnAdapter adnAdapter) {
        // Yields true only for a non-null adapter whose slot is enabled (by config or by the
        // request's recycle flag) and whose network switch is on; a null adapter gives false.
        boolean isWinCacheEnabled = false;
        if (adnAdapter != null) {
            isWinCacheEnabled = isWinCacheEnabled(

                    adnAdapter.getAdRequest().getSlotKey(), adnAdapter.getAdRequest().getRequestInfo())
                    && isAdnSwitchEnabled(adnAdapter.getAdRequest().getSlotKey(), adnAdapter.getAdnInfo().getAdnId());
            //渠道级别开关
        }
        return isWinCacheEnabled;
    }

    /**
     * 缓存广告入口
     * 1. 广告位开关判断
     * 2. 渠道开关判断
     */
    public void cacheAds(@NonNull AdRequest adRequest, @Nullable List<AdnAdapter> adnAdapters) {
        String slotKey = adRequest.getSlotKey();
        // The slot check comes first, so a disabled slot never gains an entry; a request with
        // enableRecycleAdOnDestroy set overrides the config switch.
        boolean isWinCache = isWinCacheEnabled(slotKey, adRequest.getRequestInfo());
        if (!isWinCache) {
            clearSlot(slotKey);// 清空对应广告位广告缓存
            return;
        }
        List<CachedAdEntry> adReuseCacheList = slotAds.get(slotKey);

        // The first request for a slot creates its list here, before the refresh count is derived
        // from it.
        if (adReuseCacheList == null) {
            adReuseCacheList = new CopyOnWriteArrayList<>();
            slotAds.put(slotKey, adReuseCacheList);
        }
        // The count is taken before adapters are filtered, so it advances even if every adapter is
        // rejected below.
        int refreshCount = nextRefreshCount(adRequest, adReuseCacheList);

        List<AdnAdapter> tempNewAds = new ArrayList<>();
        if (!CollectionUtils.isEmpty(adnAdapters)) {
            for (AdnAdapter newAdnAdapter : adnAdapters) {
                //针对渠道级别进行添加开关

                if (!isAdnSwitchEnabled(slotKey, newAdnAdapter.getAdnInfo().getAdnId())) {
                    // 渠道开关关闭
                    clearSlot(slotKey);// 清空对应广告位广告缓存
                    // Installing a fresh list discards all earlier entries for the slot, but
                    // adapters already gathered in tempNewAds survive and go into the entry
                    // appended below. For example, with adapters A (switch on), B (off) and C
                    // (on), the history is wiped at B and the new entry holds A and C.
                    adReuseCacheList = new CopyOnWriteArrayList<>();
                    slotAds.put(slotKey, adReuseCacheList);
                    newAdnAdapter.getAdnInfo().getAdnId();
                    continue;
                }

                // Only adapters that ExtraLoadRules does not exclude are kept; the contains check
                // uses equals, so an adapter repeated in the input is stored once.
                if (isAdInvalid(newAdnAdapter)) {
                    if (!tempNewAds.contains(newAdnAdapter)) {
                        tempNewAds.add(newAdnAdapter);
                    }
                } else {
                    newAdnAdapter.getAdnInfo().getAdnId();
                    newAdnAdapter.getAdData().getAssetId();
                    newAdnAdapter.getAdData().getTitle();
                    newAdnAdapter.getAdData().getDescription();
                }
            }
            tempNewAds.size();
        }

        // An entry is appended even when tempNewAds is empty, keeping the slot's refresh sequence
        // continuous; trimExpiredAds later drops empty entries once they are old enough.
        adReuseCacheList.add(new CachedAdEntry(System.currentTimeMillis(), tempNewAds, refreshCount));  // cache insert
        adReuseCacheList.size();
        // The stat carries the effective page and time intervals, the refresh count just stamped,
        // and a JSON snapshot of the slot's whole history.
        Map<String, String> statsParams = buildStatsParams(adRequest.getSlotKey(), adRequest.getRequestInfo());
        statsParams.put("latest_refresh_count", "" + refreshCount);
        StatsReporter.statReuseCache(adRequest, null, getCachedAdsJson(slotKey), statsParams);

        // 缓存完之后校验
        trimAllSlots();
    }

    /**
     * Runs over every slot, not only the one just cached. The request info for the switch check
     * comes from the first ad of the newest entry, so a slot whose newest entry is empty is judged
     * by the config switch alone. Disabled slots are removed through the iterator.
     */
    private void trimAllSlots() {
        if (CollectionUtils.isEmpty(slotAds)) {
            return;
        }
        Iterator<Map.Entry<String, List<CachedAdEntry>>> iterator = slotAds.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, List<CachedAdEntry>> slotCache = iterator.next();
            String slotKey = slotCache.getKey();

            RequestInfo requestInfo = null;
            List<CachedAdEntry> slotList = slotCache.getValue();
            if (slotList != null) {
                int lastIndex = slotList.size() - 1;
                if (lastIndex >= 0) {
                    List<AdnAdapter> latestSlotAds = slotList.get(lastIndex).ads;
                    if (!latestSlotAds.isEmpty()) {
                        requestInfo = latestSlotAds.get(0).getAdRequest().getRequestInfo();
                    }
                }
            }

            if (!isWinCacheEnabled(slotKey, requestInfo)) {
                iterator.remove();
                continue;
            }
            trimExpiredAds(slotKey, slotCache.getValue());
        }
    }


    /**
     * Read-only: returns null for a disabled slot; otherwise an array describing every ad
     * currently cached for the slot, which may be empty.
     */
    @Nullable
    public JSONArray getCachedAds(@NonNull final AdRequest adRequest) {
        if (!isWinCacheEnabled(adRequest.getSlotKey(), adRequest.getRequestInfo())) {
            return null;
        }

        JSONArray cachedAdsJson = getCachedAdsJson(adRequest.getSlotKey());
        return cachedAdsJson;
    }

    // NOTE: 广告销毁, 可复用且在缓存中的广告标记为待复用, 否则销毁
    public void onAdReleased(@NonNull AdnAdapter adnAdapter) {
        String slotKey = adnAdapter.getAdRequest().getSlotKey();
        boolean canReuse = canReuseAd(adnAdapter);
        boolean isAdCached = isAdCached(adnAdapter);
        // An ad is kept only when reuse is allowed for its slot and network and it still sits in
        // some entry of its slot; anything else is destroyed. After the flag is set, a trim runs
        // so that an entry that is already old enough can pass the ad to CacheManager at once.
        if (canReuse && isAdCached) {
            if (isDestroyStatEnabled(slotKey)) {
                // The boolean is false here and true in the branch below that calls destroy().
                StatsReporter.statReuseAdDestroy(adnAdapter.getAdRequest(), false, canReuse, isAdCached);
            }
            adnAdapter.getAdnInfo().getAdnId();
            adnAdapter.getAdData().getAssetId();
            adnAdapter.getAdData().refreshState();
            adnAdapter.getAdData().getTitle();
            adnAdapter.getAdData().getDescription();

            //标记为 1, 待复用
            adnAdapter.getAdData().put(1114, 1);
            trimSlotAsync(slotKey, slotAds.get(slotKey));
        } else {
            adnAdapter.getAdnInfo().getAdnId();
            adnAdapter.getAdData().getAssetId();
            adnAdapter.getAdData().refreshState();
            adnAdapter.getAdData().getTitle();
            adnAdapter.getAdData().getDescription();
            adnAdapter.destroy();
            if (isDestroyStatEnabled(slotKey)) {
                StatsReporter.statReuseAdDestroy(adnAdapter.getAdRequest(), true, canReuse, isAdCached);
            }
        }
    }

    private boolean isAdCached(@NonNull AdnAdapter adnAdapter) {
        if (CollectionUtils.isEmpty(slotAds)) {
            return false;
        }
        String slotKey = adnAdapter.getAdRequest().getSlotKey();
        List<CachedAdEntry> slotList = slotAds.get(slotKey);
        if (CollectionUtils.isEmpty(slotList)) {
            return false;
        }
        // NOTE : 判断一个广告是否在 cache 中

        for (CachedAdEntry slotAds : slotList) {
            // The loop variable named slotAds shadows the field. Matching uses List.contains, so
            // adapters are compared by equals, and the first entry holding the ad ends the scan.
            if (!CollectionUtils.isEmpty(slotAds.ads)) {
                if (slotAds.ads.contains(adnAdapter)) {// hashcode and equals
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 判断广告是否可缓存复用
     *
     * @param adnAdapter
     * @return
     */
    private boolean isAdInvalid(@NonNull AdnAdapter adnAdapter) {
        // Returns true when ExtraLoadRules does not exclude the adapter; cacheAds keeps, and
        // onAdUsed processes, exactly the adapters for which this is true.
        return !ExtraLoadRules.isExcludedAdn(adnAdapter);
    }

    private void trimExpiredAds(String slotKey, List<CachedAdEntry> tempCachedAdsList) {
        if (CollectionUtils.isEmpty(tempCachedAdsList)) {
            return;
        }

        // The newest entry gives the reference refresh count and the request info used to look up
        // both intervals.
        CachedAdEntry currCachedAdsList = tempCachedAdsList.get(tempCachedAdsList.size() - 1);
        int tempPagerIndex = currCachedAdsList.refreshCount;
        List<AdnAdapter> topAdnAdapters = currCachedAdsList.ads;
        RequestInfo requestInfo = null;
        if (!topAdnAdapters.isEmpty()) {
            requestInfo = topAdnAdapters.get(0).getAdRequest().getRequestInfo();
        }
        int pageInterval = getPageInterval(slotKey, requestInfo);
        int timeInterval = getTimeInterval(slotKey, requestInfo);

        // Entries are checked oldest first, and the loop stops at the first one that is too recent
        // by either measure. Example: newest count 5, page interval 2, time interval 120000 ms. An
        // entry with count 3 cached 150 s ago is processed (5-3=2 is not below 2, and 150000 is
        // not below 120000); one with count 4 stops the loop (5-4=1). With a positive page
        // interval, the newest entry always stops it, since its difference is 0.
        for (CachedAdEntry currCachedAds : tempCachedAdsList) {
            //满足当前缓存间隔时间时，判断缓存
            if ((tempPagerIndex - currCachedAds.refreshCount) < pageInterval ||
                    (System.currentTimeMillis() - currCachedAds.cacheTime) < timeInterval) {
                // 控制缓存频次. 如 下个缓存条目不够老,则不作清理
                break;
            }
            // 获取替换后缓存广告列表
            if (!CollectionUtils.isEmpty(currCachedAds.ads)) {
                // takeReusableAds removes the ads it takes from currCachedAds.ads in place, so
                // checking the list again shows whether the entry emptied; emptied entries leave
                // the slot. Entries whose ads are all non-reusable stay, and the loop moves on to
                // the next one.
                List<AdnAdapter> returnedAds = takeReusableAds(currCachedAds.ads, currCachedAds.refreshCount, currCachedAds.cacheTime, tempPagerIndex);
                if (CollectionUtils.isEmpty(currCachedAds.ads)) {
                    tempCachedAdsList.remove(currCachedAds);
                } else if (!CollectionUtils.isEmpty(returnedAds)) {
                    currCachedAds.ads.size();
                }
            } else {
                tempCachedAdsList.remove(currCachedAds);
            }
        }
    }

    private boolean isDestroyStatEnabled(@NonNull String slotKey) {
        // The flag is treated as on when the slot config has no value.
        return AdServiceManager.getAdContext().getSlotConfig().getSlotIntConfig(slotKey, "noah_reuse_stat_ad_destroy_enable", 1) == 1;
    }

    private void clearSlot(@NonNull String slotKey) {
        slotAds.remove(slotKey);
    }

    /**
     * Flattens each entry's toJsonArray into one array, oldest entry first. Any exception stops
     * the walk and returns what was gathered so far, so the result is never null.
     */
    @NonNull
    private JSONArray getCachedAdsJson(@NonNull String slotKey) {
        JSONArray resultJson = new JSONArray();
        try {
            if (!CollectionUtils.isEmpty(slotAds)) {
                List<CachedAdEntry> old = slotAds.get(slotKey);
                if (!CollectionUtils.isEmpty(old)) {
                    for (CachedAdEntry item : old) {
                        JSONArray tempJsonArray = item.toJsonArray();
                        for (int i = 0; i < tempJsonArray.length(); i++) {
                            resultJson.put(tempJsonArray.get(i));
                        }
                    }
                }
            }
        } catch (Throwable t) {
            t.getMessage();
        }
        return resultJson;
    }

    //广告使用后
    public void onAdUsed(@NonNull AdnAdapter adnAdapter) {
        String slotKey = adnAdapter.getAdRequest().getSlotKey();
        // As in cacheAds, a disabled slot loses its whole history here.
        if (!isWinCacheEnabled(slotKey, adnAdapter.getAdRequest().getRequestInfo())) {
            clearSlot(slotKey);
            return;
        }

        // Adapters excluded by ExtraLoadRules are left in the cache untouched.
        if (!isAdInvalid(adnAdapter)) { // NOTE: 仅处理明确可复用的情况
            adnAdapter.getAdnInfo().getAdnId();
            adnAdapter.getAdData().getAssetId();
            return;
        }
        adnAdapter.getAdnInfo().getAdnId();
        adnAdapter.getAdData().getAssetId();
        adnAdapter.getAdData().refreshState();
        adnAdapter.getAdData().getTitle();
        adnAdapter.getAdData().getDescription();

        // 先从广告缓存中删除该广告
        CachedAdEntry slotCacheAds = null;
        // The adapter is removed from every entry that holds it. The last matching entry supplies
        // the refresh count and cache time reported with event "1".
        List<CachedAdEntry> slotList = slotAds.get(slotKey);
        if (!CollectionUtils.isEmpty(slotList)) {
            for (CachedAdEntry temp : slotList) {
                if (temp != null) {
                    if (!CollectionUtils.isEmpty(temp.ads)) {
                        if (temp.ads.remove(adnAdapter)) { // NOTE: 核心一句, 展示的广告被踢出reuse队列
                            adnAdapter.getAdData().getAssetId();
                            slotCacheAds = temp;
                        }
                    }
                }
            }
        }
        // No stat is sent when the shown ad was not cached.
        if (slotCacheAds != null) {
            JSONArray statsAdnsJson = new JSONArray();
            JSONObject jsonObject = buildAdJsonWithEvent(adnAdapter, "1", slotCacheAds.refreshCount, slotCacheAds.cacheTime);
            if (jsonObject != null) {
                statsAdnsJson.put(jsonObject);
            }
            StatsReporter.statReuseCache(adnAdapter.getAdRequest(), statsAdnsJson, getCachedAdsJson(slotKey), buildStatsParams(slotKey, adnAdapter.getAdRequest().getRequestInfo()));
        }
    }

    /**
     * adn 列表中过滤可用的广告进行使用
     */
    @NonNull
    private List<AdnAdapter> takeReusableAds(@NonNull List<AdnAdapter> adnAdapters, int refreshCount, long cacheTime, int pagerIndex) {
        // Selects adapters that are not null, not destroyed, have their network switch on and
        // whose ad data reports canReuse; each one selected gets onReuse() before the batch is
        // passed on.
        List<AdnAdapter> reuseContainer = new ArrayList<>();// 可复用广告列表
        if (!CollectionUtils.isEmpty(adnAdapters)) {
            for (AdnAdapter adnAdapter : adnAdapters) {
                if (adnAdapter == null || adnAdapter.isDestroyed()) {
                    continue;
                }
                if (!isAdnSwitchEnabled(adnAdapter.getAdRequest().getSlotKey(), adnAdapter.getAdnInfo().getAdnId())) {
                    adnAdapter.getAdnInfo().getAdnId();
                    continue;
                }
                if (adnAdapter.getAdData().canReuse()) {
                    reuseContainer.add(adnAdapter);
                    adnAdapter.onReuse();
                    adnAdapter.getAdnInfo().getAdnId();
                    adnAdapter.getAdData().getAssetId();
                    adnAdapter.getAdData().getTitle();
                    adnAdapter.getAdData().getDescription();
                } else {
                    adnAdapter.getAdnInfo().getAdnId();
                    adnAdapter.getAdData().getAssetId();
                    adnAdapter.getAdData().getTitle();
                    adnAdapter.getAdData().getDescription();
                }
            }
            if (!CollectionUtils.isEmpty(reuseContainer)) {
                // The chosen ads are removed from the caller's entry list in place, which
                // trimExpiredAds relies on. The slot and request info for the stat come from the
                // first selected adapter.
                adnAdapters.removeAll(reuseContainer);
                AdRequest adRequest = reuseContainer.get(0).getAdRequest();
                CacheManager.getInstance().saveAds(reuseContainer, 9);
                JSONArray statsAdnsJson = new JSONArray();
                for (AdnAdapter adapter : reuseContainer) {
                    JSONObject jsonObject = buildAdJsonWithEvent(adapter, adapter.getAdData().getEventName(), refreshCount, cacheTime);
                    if (jsonObject != null) {
                        statsAdnsJson.put(jsonObject);
                    }
                }

                Map<String, String> statsParams = buildStatsParams(adRequest.getSlotKey(), adRequest.getRequestInfo());
                // latest_refresh_count is the newest entry's count, while each ad's JSON carries
                // its own entry's count and cache time.
                statsParams.put("latest_refresh_count", "" + pagerIndex);
                StatsReporter.statReuseCache(adRequest, statsAdnsJson, getCachedAdsJson(adRequest.getSlotKey()), statsParams);

                // The reuse flag set in onAdReleased is reset only after the batch has been saved
                // and reported.
                for (AdnAdapter noahAd : reuseContainer) {
                    noahAd.getAdData().put(1114, 0);// 使用后标为 0，表示已经在使用
                }
            }
        }
        return reuseContainer;
    }

    private boolean isWinCacheEnabled(@NonNull String slotKey, @Nullable RequestInfo requestInfo) {
        // The request's recycle flag wins outright; otherwise the slot config value must be 1, and
        // it defaults to 0, so caching is off unless configured.
        if (requestInfo != null && requestInfo.enableRecycleAdOnDestroy) {
            return true;
        }
        return AdServiceManager.getAdContext().getSlotConfig().getSlotIntConfig(slotKey, "noah_win_cache_switch", 0) == 1;
    }

    private boolean isAdnSwitchEnabled(@NonNull String slotKey, int adnId) {
        // The network switch defaults to 1, so a network is allowed unless the config turns it
        // off.
        return AdServiceManager.getAdContext().getSlotConfig().getAdnIntConfig(slotKey, adnId, "noah_win_cache_switch_adn", 1) == 1;
    }

    private int nextRefreshCount(@NonNull AdRequest adRequest, @NonNull List<CachedAdEntry> slotList) {
        final String slotKey = adRequest.getSlotKey();
        int refreshCount = NO_VALUE;
        // rfc_per_start from the request's stats map takes priority. If the map is empty or the
        // parsed value equals -1, the count continues the slot's sequence: 1 for an empty list,
        // otherwise the newest count plus one (e.g. last entry 4 gives 5).
        if (!CollectionUtils.isEmpty(adRequest.getRequestInfo().extraRequestInfoForStats)) {
            refreshCount = NumberUtil.parseInt(adRequest.getRequestInfo().extraRequestInfoForStats.get("rfc_per_start"), NO_VALUE);
        }
        if (refreshCount == NO_VALUE) {
            refreshCount = slotList.isEmpty() ? 1 : slotList.get(slotList.size() - 1).refreshCount + 1;
        }
        return refreshCount;
    }

    private int getTimeInterval(@NonNull String slotKey, @Nullable RequestInfo requestInfo) {
        if (requestInfo != null && requestInfo.enableRecycleAdOnDestroy) {
            // The request value is returned unscaled, while the config value is in seconds and
            // multiplied by 1000 (default 120 gives 120000 ms). trimExpiredAds compares the result
            // with differences of System.currentTimeMillis.
            return requestInfo.recycleAdOnDestroyInterval;
        }
        int timeInterval = AdServiceManager.getAdContext().getSlotConfig().getSlotIntConfig(slotKey, "noah_reuse_time_interval", 120);
        return timeInterval * 1000;
    }

    private int getPageInterval(@NonNull String slotKey, @Nullable RequestInfo requestInfo) {
        if (requestInfo != null && requestInfo.enableRecycleAdOnDestroy) {
            return requestInfo.recycleAdOnDestroyRefreshGap;
        }
        // The default requires an entry to be at least 2 refreshes older than the newest before it
        // is trimmed.
        return AdServiceManager.getAdContext().getSlotConfig().getSlotIntConfig(slotKey, "noah_reuse_page_interval", 2);
    }

    private boolean isAsyncTrimEnabled() {
        // A global switch, on by default.
        return AdServiceManager.getAdContext().getSlotConfig().getGlobalIntConfig("is_reuse_move_to_exl_async", 1) == 1;
    }

    /**
     * When async trimming is enabled, the trim runs on a ThreadUtils2 worker; otherwise it runs on
     * the caller's thread. The list reference is captured now, so the trim works on it even if the
     * slot is cleared meanwhile.
     */
    private void trimSlotAsync(@NonNull String slotKey, @Nullable final List<CachedAdEntry> slotList) {
        if (isAsyncTrimEnabled()) {
            ThreadUtils2.execute(3, new Runnable() {
                @Override
                public void run() {
                    trimExpiredAds(slotKey, slotList);
                }
            });
        } else {
            trimExpiredAds(slotKey, slotList);
        }
    }

    @NonNull
    private Map<String, String> buildStatsParams(@NonNull String slotKey, @Nullable RequestInfo requestInfo) {
        Map<String, String> params = new HashMap<>(4);
        params.put("config_reuse_page_interval", "" + getPageInterval(slotKey, requestInfo));
        params.put("config_reuse_time_interval", "" + getTimeInterval(slotKey, requestInfo));
        return params;
    }

    @Nullable
    private static JSONObject buildAdJson(@Nullable AdnAdapter adnAdapter, int refreshCount, long cacheTime) {
        // Same shape as buildAdJsonWithEvent but without an "event" key.
        return buildAdJsonWithEvent(adnAdapter, null, refreshCount, cacheTime);
    }

    @Nullable
    private static JSONObject buildAdJsonWithEvent(@Nullable AdnAdapter adapter, String str, int count, long time) {
        if (adapter != null) {
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("adn_id", adapter.getAdnInfo().getAdnId());
                jsonObject.put("pid", adapter.getAdnInfo().getPlacementId());
                jsonObject.put("ad_id", adapter.getAdData().getAdId());
                jsonObject.put("price", adapter.getPrice());
                jsonObject.put("refresh_count", count);
                jsonObject.put("cache_time", time);
                jsonObject.put("can_reuse", adapter.getAdData().canReuse() ? "1" : "0");
                jsonObject.put("session_id", adapter.getAdRequest().getSessionId());
                if (StringUtils2.isNotEmpty(str)) {
                    jsonObject.put("event", str);
                }
                return jsonObject;
            } catch (Throwable t) {
                RunLog.e(TAG, "getCacheAdList, put jsonObject error, t: " + t.getMessage());
                return null;
            }
        }
        return null;
    }

    /**
     * One batch from a single cacheAds call, holding its wall-clock time in ms and its refresh
     * count. Its ads list is its own CopyOnWriteArrayList, shrunk later by onAdUsed and
     * takeReusableAds.
     */
    private static final class CachedAdEntry {
        public long cacheTime;
        public int refreshCount = -1;
        public List<AdnAdapter> ads;

        public CachedAdEntry(long cacheTime, @NonNull List<AdnAdapter> ads, int refreshCount) {
            this.cacheTime = cacheTime;
            this.ads = new CopyOnWriteArrayList<>(ads);
            this.refreshCount = refreshCount;
        }

        /**
         * Each ad is serialized with this entry's refresh count and cache time; ads whose JSON
         * fails are left out.
         */
        @NonNull
        public JSONArray toJsonArray() {
            JSONArray resultJson = new JSONArray();
            if (!CollectionUtils.isEmpty(this.ads)) {
                for (AdnAdapter item : ads) {
                    JSONObject jsonObject = AdReuseCache.buildAdJson(item, this.refreshCount, this.cacheTime);
                    if (jsonObject != null) {
                        resultJson.put(jsonObject);
                    }
                }
            }
            return resultJson;
        }
    }

    private static final class SingletonHolder {
        static final AdReuseCache INSTANCE = new AdReuseCache();
    }

    private AdReuseCache() {
    }
}
