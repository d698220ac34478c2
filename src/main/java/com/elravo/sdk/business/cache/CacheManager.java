/*
 * Decides which leftover ad adapters of a request go into the per-slot caches, and reads them
 * back. collectExtraAds and collectUnusedAds drop adapters that were already returned, already
 * loaded, or carry an excluded ADN id, then store the rest through saveAds. With its switch on,
 * collectExtraAds also hands the request to ExtraLoadRules, whose chosen insurance records are
 * loaded by FetchAdTask. Reads go through CacheHelper.getCacheByType, and getExtraLoadAds sizes
 * its fetch from server config before calling fetchCachedAds.
 */
package com.elravo.sdk.business.cache;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.elravo.baseutil.CollectionUtils;
import com.elravo.sdk.business.adn.adapter.AdnAdapter;
import com.elravo.sdk.business.config.server.ServerConfig;
import com.elravo.sdk.business.engine.AdRequest;
import com.elravo.sdk.business.fetchad.AdFilterHelper;
import com.elravo.sdk.business.fetchad.FetchAdTask;
import com.elravo.sdk.business.ruleengine.RuleEngineService;
import com.elravo.sdk.service.DynamicRenderServiceHolder;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CacheManager {

    /**
     * Created on the first getInstance call; creating it runs InsuranceCacheMaxSizeCalculator.init
     * once.
     */
    static class ExtraLoadCacheHolder {
        static CacheManager INSTANCE = new CacheManager();
    }

    /**
     * Fallback for exload_rule_ad_count, the cap on how many deduplicated candidates the rule
     * model scores in ExtraLoadRules.
     */
    public static final int DEFAULT_AD_COUNT = 5;

    /**
     * Values of the per-slot noah_extral_switch. 2 runs both the list collection and the insurance
     * dispatch in collectExtraAds, 3 runs only the list collection, and 1 runs only the dispatch.
     */
    public static final int SWITCH_BOTH = 2; // 后端配置

    public static final int SWITCH_LIST_ONLY = 3; // 后端配置

    /**
     * No branch in collectExtraAds tests 4, so with this value that method collects and dispatches
     * nothing.
     */
    public static final int SWITCH_EXTRA_FOUR = 4; // 后端配置

    @NonNull
    public static List<AdnAdapter> collectExtraAds(@NonNull AdRequest adRequest,
                                                   @NonNull List<AdnAdapter> v4ReturnList,
                                                   @NonNull List<AdnAdapter> srcList,
                                                   @NonNull List<AdnAdapter> historyList) {
        final List<AdnAdapter> listForCache = new ArrayList<>();
        int extraSwitch = adRequest.getAdContext().getServerConfig().getIntOrDefault(adRequest.getSlotKey(), "noah_extral_switch", 0);
        if (extraSwitch == 0) {
            return listForCache;
        }

        // An adapter is kept only if it is in neither the returned list nor the history, is not an
        // excluded ADN, and is not already queued; contains relies on the adapters' equals.
        if (extraSwitch == SWITCH_LIST_ONLY || extraSwitch == SWITCH_BOTH) {
            for (AdnAdapter adapter : srcList) {
                if (v4ReturnList.contains(adapter) || historyList.contains(adapter)) {
                    //与返回v4列表冲突 或者在请求v4时中已经加载过
                    continue;
                }

                if (ExtraLoadRules.isExcludedAdn(adapter)) {
                    //屏蔽部分ADN
                    continue;
                }

                if (listForCache.contains(adapter)) {
                    //已加入待缓存列表
                    continue;
                }

                listForCache.add(adapter);
            }
        }
        if (extraSwitch == 1 || extraSwitch == SWITCH_BOTH) {
            // Copies are passed because filterAndDispatch and collectTopAds remove items from the
            // lists they receive. The callback may run later, since the model path answers through
            // evaluateAsync, so the save below does not wait for it.
            ExtraLoadRules.filterAndDispatch(adRequest,
                    new ArrayList<>(v4ReturnList),
                    new ArrayList<>(srcList),
                    new ExtraLoadRules.ResultCallback() {

                        @Override
                        public void onResult(@NonNull List<InsuranceRecord> result) {
                            // The chosen records are loaded through a FetchAdTask built with this
                            // request and 30. The rule engine is notified only when one is
                            // registered.
                            new FetchAdTask(adRequest, null, 30).loadCachedAds(result);
                            RuleEngineService dynamicRenderService = DynamicRenderServiceHolder.getRuleEngineService();
                            if (dynamicRenderService != null) {
                                dynamicRenderService.onInsuranceSend(result);
                            }
                        }
                    });
        }
        // With switch 1 the list stays empty, so saveAds stores nothing.
        getInstance().saveAds(listForCache, 7);
        return listForCache;
    }

    @NonNull
    public static List<AdnAdapter> collectUnusedAds(@NonNull List<AdnAdapter> allAds,
                                                    @NonNull List<AdnAdapter> mainListSent,
                                                    @NonNull List<AdnAdapter> historyList) {
        // Same filtering as the list branch of collectExtraAds but without the duplicate check, so
        // an adapter listed twice in allAds is added twice; the expiry passed is -1.
        final List<AdnAdapter> listForCache = new ArrayList<>();
        for (AdnAdapter adapter : allAds) {
            if (mainListSent.contains(adapter) || historyList.contains(adapter)) {
                //与返回v4列表冲突 或者在请求v4时中已经加载过
                continue;
            }
            if (ExtraLoadRules.isExcludedAdn(adapter)) {
                //屏蔽部分ADN
                continue;
            }
            listForCache.add(adapter);
        }
        getInstance().saveAds(listForCache, -1);
        return listForCache;
    }

    public static CacheManager getInstance() {
        return ExtraLoadCacheHolder.INSTANCE;
    }

    private CacheManager() {
        //初始化缓存最大数
        new InsuranceCacheMaxSizeCalculator().init();
    }

    /**
     * Null or empty input does nothing. The cache is chosen from the first adapter's slot key
     * alone, so a mixed-slot list is stored in that one cache.
     */
    public void saveAds(List<AdnAdapter> allAds, int expireTime) {
        if (allAds != null && !allAds.isEmpty()) {
            CacheHelper.getCacheByType(allAds.get(0).getAdnInfo().getSlotKey()).putAdapters(allAds, expireTime);
        }
    }

    /**
     * 从缓存中获取
     *
     * @return 可用的广告源数组
     */
    @NonNull
    public List<AdnAdapter> fetchCachedAds(@NonNull AdRequest adRequest, int count) {
        String slotKey = adRequest.getSlotKey();
        List<String> sharedSlotKeys = ExtraLoadRules.getSharedSlotKeys(adRequest);
        AdCache cache = CacheHelper.getCacheByType(slotKey);
        // When there are no shared slots (null, or an empty list after the own key is removed),
        // pollAdapters is used; otherwise fetchAdapters receives the other slot keys.
        if (sharedSlotKeys == null || sharedSlotKeys.isEmpty()) {
            return cache.pollAdapters(adRequest, count);
        }
        return cache.fetchAdapters(adRequest, count, sharedSlotKeys);
    }

    @Nullable
    public List<CachedAd> getAdCacheList(@NonNull String slotKey) {
        return CacheHelper.getCacheByType(slotKey).fetchAds(slotKey, null, null);
    }

    @Nullable
    public synchronized String getCacheKey() {
        // Returns null while CacheReporter's info reporting is off; otherwise it returns the text
        // from CacheHelper.dumpStats.
        if (!CacheReporter.isInfoReportEnabled()) {
            return null;
        }
        return CacheHelper.dumpStats();
    }

    public void setCacheRatio(float ratio) {
        CacheHelper.trimAll(ratio);
    }

    /**
     * 通过AdRequest，获取可用的广告列表
     *
     * @param adRequest 广告请求
     * @return 可用的广告源列表
     */
    public List<AdnAdapter> getExtraLoadAds(@NonNull AdRequest adRequest) {
        List<AdnAdapter> availableList = new ArrayList<>();
        ServerConfig serverConfig = adRequest.getAdContext().getServerConfig();
        String slotKey = adRequest.getSlotKey();
        if (serverConfig.getIntOrDefault(slotKey, "noah_extral_switch", 0) == 0) {
            return availableList;
        }
        // With noah_extra_get_ratio at its default 1, the fetch asks for twice the requested
        // count: a request for 3 ads asks for 6. Any other value asks for exactly the requested
        // count.
        boolean requestMore = adRequest.getAdContext().getServerConfig().getIntOrDefault(adRequest.getSlotKey(), "noah_extra_get_ratio", 1) == 1;
        int wantCount = adRequest.getRequestInfo().getRequestCount();
        wantCount = requestMore ? 2 * wantCount : wantCount;
        availableList = getInstance().fetchCachedAds(adRequest, wantCount);
        for (AdnAdapter adapter : availableList) {
            adapter.describe();
            String reqSlotKey = adRequest.getSlotKey();
            int adnId = adapter.getAdnInfo().getAdnId();
            String placementId = adapter.getAdnInfo().getPlacementId();
            boolean biddingAd = adapter.getAdProduct().isBiddingAd();

            boolean unsort = adapter.getAdProduct().isUnsortAd();
            double priority = adapter.getAdProduct().getPriority();
            int hc = adapter.hashCode();
            double price = adapter.getPrice();
        }
        return availableList;
    }

    @Nullable
    public JSONArray buildAdsJson(@NonNull AdRequest adRequest) {
        // The raw list from the slot cache is cast to adapters below. An empty result gives null
        // rather than an empty array.
        List list = CacheHelper.getCacheByType(adRequest.getSlotKey()).fetchCachedAdapters(adRequest, null, null);
        if (CollectionUtils.isEmpty(list)) {
            return null;
        }
        JSONArray adsArray = new JSONArray();
        // An exception ends the loop, and the entries added so far are returned. Adapters for
        // which CacheReporter builds no JSON are skipped, and each kept entry gets filter_type
        // from AdFilterHelper for this request.
        try {
            for (AdnAdapter adapter : (List<AdnAdapter>) list) {
                JSONObject json = CacheReporter.buildAdJson(adapter, -1);
                if (json == null) {
                    continue;
                }
                json.put("filter_type", AdFilterHelper.getFilterReason(adRequest, adapter));
                adsArray.put(json);
            }
        } catch (Throwable ignored) {
        }
        return adsArray;
    }

    @Nullable
    public List<CachedAd> queryCachedAds(@NonNull String slotKey, @Nullable String adnIds, @IntRange(from = 1) int count, @Nullable List<String> sharedSlots) {
        return CacheHelper.getCacheByType(slotKey).fetchAds(slotKey, count, sharedSlots);
    }
}
