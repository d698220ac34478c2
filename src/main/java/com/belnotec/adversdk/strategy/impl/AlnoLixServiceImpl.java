/*
 * Acts as an AdProvider that serves each ad slot through a CacheStrategy built from strategy data
 * stored locally under the key "ad_strategy_" plus the slot id. The strategy kind comes from the
 * invoke type of the first stored entry. It is built lazily on the first fetch or buildAdList call
 * and cached per slot until reset. When a slot has no stored data, the item registered through
 * bind is served instead. requestAd and fetchWithCallback check the local data first. If there is
 * none and the slot extras carry a business_code, they ask DefaultAlnoLixService to fetch config
 * from the server, and they answer the callback after that request succeeds or fails. load and
 * show only forward to a strategy that already exists.
 */
package com.belnotec.adversdk.strategy.impl;

import android.content.Context;
import android.text.TextUtils;

import com.bravadex.android.ad.data.ExtendMapParams;
import com.bravadex.android.ad.data.SlotInfo;
import com.bravadex.android.ad.export.IAd;
import com.belnotec.adversdk.base.service.AdType;
import com.belnotec.adversdk.export.AdSDKType;
import com.belnotec.adversdk.strategy.StrategyType;
import com.belnotec.adversdk.strategy.impl.config.AlnoLixRequest;
import com.belnotec.adversdk.strategy.impl.core.AlnoLixDataManager;
import com.belnotec.adversdk.strategy.impl.model.bean.AlnoLixData;
import com.belnotec.adversdk.strategy.impl.model.bean.StrategyConfigInfo;

import ads.AdProvider;
import adcachebase.AdCacheItem;
import adconfig.AdCandidate;
import ads2.AdEventLogger;
import app.adcache.CacheStrategy;
import app.adcache.CountLimitedCacheStrategy;
import app.adcache.PriceCacheStrategy;
import app.adcache.SortedCacheStrategy;
import braravel.StringUtil2;
import app.abtest.RequestCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class AlnoLixServiceImpl extends AdProvider {
    /**
     * Strategies keyed by slot id, with a null slot mapped to the empty string; each is created
     * once and reused, so later changes to the stored data take effect only after reset.
     */
    private HashMap<String, CacheStrategy> strategyBySlot = new HashMap<>();
    /**
     * Fallback items registered through bind, served when a slot has no stored strategy data;
     * reset does not clear them.
     */
    private HashMap<String, AdCacheItem> fallbackBySlot = new HashMap<>();

    /**
     * Every StrategyType value has a case, and getTypeByValue never returns null, so a strategy is
     * always assigned; an unrecognized invoke type ends up as a SortedCacheStrategy.
     */
    private CacheStrategy createStrategy(
            final String invokeType, List<AlnoLixData<StrategyConfigInfo>> strategyDataList, SlotInfo slotInfo) {
        StrategyType strategyType = StrategyType.getTypeByValue(invokeType);
        CacheStrategy strategy = null;
        switch (strategyType) {
            case DEFAULT:
                strategy = new SortedCacheStrategy(buildCandidates(strategyDataList, strategyType));
                break;
            case PD_COMPETE:
                strategy = new CountLimitedCacheStrategy(buildCandidates(strategyDataList, strategyType));
                break;
            case MIX_COMPETE:
                // In this mode buildCandidates drops entries whose compete type is "sdk_rtb" or
                // unrecognized, so this list holds only the other priced candidates, and the RTB
                // entries are collected separately below.
                List<AdCandidate> candidates = buildCandidates(strategyDataList, strategyType);
                Map<String, Double> ratios = loadSettlementRatios();
                List<AdCandidate> rtbCandidates = new ArrayList<>();
                // Applies the same filters as buildCandidates: only the first biz item of each
                // entry is read, and entries with no biz data or an unrecognized SDK name are
                // skipped; only "sdk_rtb" entries are kept here.
                for (AlnoLixData<StrategyConfigInfo> data : strategyDataList) {
                    if (data.getBizDataList() == null || data.getBizDataList().isEmpty()) {
                        continue;
                    }

                    StrategyConfigInfo configInfo = data.getBizDataList().get(0);
                    AdSDKType sdkType = AdSDKType.getTypeByValue(configInfo.adSdkName);
                    if (sdkType == AdSDKType.UNKNOWN) {
                        continue;
                    }

                    CompetePriceType priceType = CompetePriceType.getTypeByValue(configInfo.adSdkType);
                    if(priceType != CompetePriceType.RTB_PRICE) {
                        continue;
                    }

                    // Unlike buildCandidates, the settlement ratio here is looked up by the SDK
                    // type's name and becomes the candidate weight, while the price stays
                    // unscaled; a missing or null ratio leaves the weight at 1.
                    double ratio = 1;
                    ExtendMapParams params = new ExtendMapParams();
                    int cacheCount = StringUtil2.parseIntHex(data.getCacheCount(), 0);
                    int expiredSeconds = StringUtil2.parseIntHex(configInfo.adCacheExpired, 0);
                    params.put("cache_count", cacheCount);
                    // Expiry is converted from seconds to milliseconds in long arithmetic, so a
                    // parsed value of 30 becomes 30000 without any risk of int overflow.
                    params.put("ad_cache_expired", expiredSeconds * 1000L);
                    if (ratios != null && ratios.containsKey(sdkType.getName())) {
                        Double ratioValue = ratios.get(sdkType.getName());
                        if (ratioValue != null) {
                            ratio = ratioValue;
                        }
                    }

                    AdCandidate.Builder2 builder = new AdCandidate.Builder2();
                    builder.setSdkId(sdkType.getSdkId());
                    builder.setSdkName(sdkType.getName());
                    builder.setAdSdkId(configInfo.adSdkId);
                    // A null, empty or unparseable default price gives 0; a value such as "2.5"
                    // parses to 2.5.
                    double price = 0;
                    String value = configInfo.getDefaultPrice();
                    if (value != null && value.length() != 0) {
                        try {
                            price = Double.parseDouble(value);
                        } catch (Exception e) {
                            price = 0;
                        }
                    }
                    builder.setPrice(price);
                    builder.setShowTimes(StringUtil2.parseIntHex(configInfo.adShowTimes, 0));
                    builder.setLimitInterval(configInfo.getLimitInterval());
                    builder.setLimitReqCount(configInfo.getLimitReqCount());
                    builder.setParams(params);
                    builder.setWeight(ratio);
                    // A missing or unparseable compare count falls back to -1, where the other
                    // counts fall back to 0; only RTB candidates get a compare count and a weight.
                    int compareTimes = StringUtil2.parseIntHex(configInfo.adSdkCompareTimes, -1);
                    builder.setCompareTimes(compareTimes);
                    AdCandidate candidate = builder.build();
                    rtbCandidates.add(candidate);
                }

                // The PriceCacheStrategy gets both lists and the slot, so it can weigh the
                // fixed-price candidates against the RTB ones.
                strategy = new PriceCacheStrategy(candidates, rtbCandidates, slotInfo);
                break;
        }

        return strategy;
    }

    /**
     * Builds one candidate per usable entry, reading only that entry's first biz item, and returns
     * them sorted by score, highest first. Entries with no biz data or an unrecognized SDK name
     * are dropped. In MIX_COMPETE mode, entries whose compete type is RTB or unrecognized are also
     * dropped. Settlement ratios are reloaded on each call.
     */
    public static List<AdCandidate> buildCandidates(List<AlnoLixData<StrategyConfigInfo>> strategyDataList,
                                                    StrategyType strategyType) {
        List<AdCandidate> candidates = new ArrayList<>();
        Map<String, Double> ratios = loadSettlementRatios();
        for (AlnoLixData<StrategyConfigInfo> data : strategyDataList) {
            if (data.getBizDataList() == null || data.getBizDataList().isEmpty()) {
                continue;
            }

            StrategyConfigInfo configInfo = data.getBizDataList().get(0);
            AdSDKType sdkType = AdSDKType.getTypeByValue(configInfo.adSdkName);
            if (sdkType == AdSDKType.UNKNOWN) {
                continue;
            }

            if (StrategyType.MIX_COMPETE == strategyType) {
                CompetePriceType competeType = CompetePriceType.getTypeByValue(configInfo.adSdkType);
                if (competeType == CompetePriceType.UNKNOWN) {
                    continue;
                }

                if (competeType == CompetePriceType.RTB_PRICE) {
                    continue;
                }
            }

            double ratio = 1;
            // Here the ratio is keyed by the raw adSdkName; when no ratio applies it stays 1.
            if (ratios != null && !ratios.isEmpty() && ratios.containsKey(configInfo.adSdkName)) {
                ratio = ratios.get(configInfo.adSdkName);
            }

            ExtendMapParams params = new ExtendMapParams();
            int cacheCount = StringUtil2.parseIntHex(data.getCacheCount(), 0);
            int expiredSeconds = StringUtil2.parseIntHex(configInfo.adCacheExpired, 0);
            params.put("cache_count", cacheCount);
            params.put("ad_cache_expired", expiredSeconds * 1000L);

            AdCandidate.Builder2 builder = new AdCandidate.Builder2();
            builder.setSdkId(sdkType.getSdkId());
            builder.setSdkName(sdkType.getName());
            builder.setAdSdkId(configInfo.adSdkId);
            double price = 0;
            String value = configInfo.getDefaultPrice();
            if (value != null && value.length() != 0) {
                try {
                    price = Double.parseDouble(value);
                } catch (Exception e) {
                    price = 0;
                }
            }
            // The default price is scaled by the settlement ratio, so a ratio of 0.8 and a price
            // of "10" give a candidate price of 8.0.
            builder.setPrice(ratio * price);
            builder.setShowTimes(StringUtil2.parseIntHex(configInfo.adShowTimes, 0));
            builder.setParams(params);
            builder.setLimitInterval(configInfo.getLimitInterval());
            builder.setLimitReqCount(configInfo.getLimitReqCount());
            AdCandidate candidate = builder.build();
            candidates.add(candidate);
        }

        // The candidates are sorted in place by their score field, so the returned list starts
        // with the highest score.
        Collections.sort(candidates, SCORE_DESC);
        return candidates;
    }

    /**
     * Orders by the sign of the score difference rather than casting it to int, so small gaps
     * still count: scores 2.5 and 2.8 give a delta of 0.3, which returns 1 and places the 2.8
     * candidate first. Equal scores, or a NaN difference, return 0.
     */
    private static final Comparator<AdCandidate> SCORE_DESC = new Comparator<AdCandidate>() {
        @Override
        public int compare(AdCandidate o1, AdCandidate o2) {
            double delta = o2.score - o1.score;
            return delta > 0 ? 1 : (delta < 0 ? -1 : 0);
        }
    };

    /**
     * Reads the ratio map from the first biz item of the first "ad_common_master_control" entry;
     * it returns null when that data or item is absent, and both callers check for null.
     */
    private static Map<String, Double> loadSettlementRatios() {
        int defaultValue = AlnoLixService.Constants.DEFAULT_VALUE;

        List<AlnoLixData<StrategyConfigInfo>> commonConfigs = AlnoLixDataManager.getInstance()
                .queryData("ad_common_master_control", StrategyConfigInfo.class);

        StrategyConfigInfo commonConfigInfo = null;
        if (!commonConfigs.isEmpty() && commonConfigs.get(0) != null) {
            List<StrategyConfigInfo> commonConfigInfos = commonConfigs.get(0).getBizDataList();
            if (commonConfigInfos != null && !commonConfigInfos.isEmpty()) {
                commonConfigInfo = commonConfigInfos.get(0);
            }
        }

        if (commonConfigInfo != null) {
            return commonConfigInfo.getSettlementRatios();
        }

        return null;
    }

    /**
     * Only the cached strategies are dropped, so the next fetch or buildAdList rebuilds them from
     * the current stored data, while the bound fallbacks remain.
     */
    @Override
    public void reset() {
        strategyBySlot.clear();
    }

    /**
     * Does nothing until fetch or buildAdList has created a strategy for the slot, because this
     * method never creates one.
     */
    @Override
    public void load(Context context, AdType type, SlotInfo slot, String tag) {
        String slotId = slot != null ? slot.getSlotId() : "";
        CacheStrategy strategy = strategyBySlot.get(slotId);
        if (strategy != null) {
            strategy.onRequest(context, type, slot, tag);
        }
    }

    /**
     * Unlike fetch and buildAdList, this method needs a non-null slot, since it reads the slot id
     * directly.
     */
    @Override
    public void requestAd(final SlotInfo slot, final ResultCallback resultCallback) {
        AlnoLixService alnoLixService = DefaultAlnoLixService.INSTANCE;
        final String slotId = slot.getSlotId();
        String strategyId = "ad_strategy_" + slotId;
        // When strategy data is already stored, the callback is answered synchronously and no
        // server request is made.
        if (AlnoLixDataManager.getInstance().queryData(strategyId, StrategyConfigInfo.class).size() > 0) {
            resultCallback.onReceiveValue(buildAdList(slot));
            return;
        }

        String businessCode = ExtendMapParams.fetch(slot.getExtraParams(), "business_code",
                String.class, null);
        String[] adCodes = ExtendMapParams.fetch(slot.getExtraParams(), "ad_codes", String[].class,
                null);
        // Without a business code no request can be made, so the callback gets whatever
        // buildAdList gives, which is the fallback alone or an empty list, and the error is then
        // logged.
        if(TextUtils.isEmpty(businessCode)) {
            resultCallback.onReceiveValue(buildAdList(slot));
            AdEventLogger.logEvent("braravel_strategy_error", slotId, "error",
                    "list businessCode is empty", null);
            return;
        }
        AlnoLixRequest request = new AlnoLixRequest();
        request.setKey(businessCode);
        request.setValues(adCodes);
        // Both outcomes answer with buildAdList, which queries the stored data again, so on
        // success a strategy can be built from the data just received.
        alnoLixService.requestConfig(request, new RequestCallback() {
            @Override
            public void onFail(String errCode, String errMsg) {
                if (resultCallback != null) {
                    resultCallback.onReceiveValue(buildAdList(slot));
                }

                AdEventLogger.logEvent("braravel_strategy_error", slotId, "error",
                        "list request strategy error", null);
            }

            @Override
            public void onComplete() {
                if (resultCallback != null) {
                    resultCallback.onReceiveValue(buildAdList(slot));
                }
            }
        });
    }

    /**
     * The strategyIds are passed through unchanged to the strategy's selectAd.
     */
    @Override
    public AdCacheItem fetch(Context context, AdType type, SlotInfo slot, List<String> strategyIds) {
        String slotId = slot != null ? slot.getSlotId() : "";
        String strategyId = "ad_strategy_" + slotId;
        List<AlnoLixData<StrategyConfigInfo>> list = AlnoLixDataManager.getInstance().
                queryData(strategyId, StrategyConfigInfo.class);

        // When no data is stored, the bound fallback is returned, or null if none was bound.
        if (!list.isEmpty()) {
            CacheStrategy strategy = strategyBySlot.get(slotId);
            if (strategy == null) {
                AlnoLixData<StrategyConfigInfo> data = list.get(0);
                strategy = createStrategy(data.getInvokeType(), list, slot);
                strategyBySlot.put(slotId, strategy);
            }

            // onPrefetch runs before every selection, whether the strategy was just created or
            // reused.
            strategy.onPrefetch(context, type);
            return strategy.selectAd(type, strategyIds);
        }

        return fallbackBySlot.get(slotId);
    }

    /**
     * Follows the same flow as requestAd, but answers with fetch rather than buildAdList.
     */
    @Override
    public void fetchWithCallback(
            final Context context, final AdType type, final SlotInfo slot, final List<String> strategyIds,
            final ResultCallback callback) {
        AlnoLixService alnoLixService = DefaultAlnoLixService.INSTANCE;
        final String slotId = slot.getSlotId();
        String strategyId = "ad_strategy_" + slotId;
        if (AlnoLixDataManager.getInstance().queryData(strategyId, StrategyConfigInfo.class).size() > 0) {
            callback.onReceiveValue(fetch(context, type, slot, strategyIds));
            return;
        }

        String businessCode = ExtendMapParams.fetch(slot.getExtraParams(), "business_code",
                String.class, null);
        String[] adCodes = ExtendMapParams.fetch(slot.getExtraParams(), "ad_codes",
                String[].class, null);
        if(TextUtils.isEmpty(businessCode)) {
            callback.onReceiveValue(fetch(context, type, slot, strategyIds));
            AdEventLogger.logEvent("braravel_strategy_error", slotId, "error",
                    "businessCode is empty", null);
            return;
        }

        // When the slot does not ask for a request on empty data, the callback is answered right
        // away with fetch, which at this point can only return the fallback.
        if(slot.isRequestAlnoLixOnEmpty()) {
            AlnoLixRequest request = new AlnoLixRequest();
            request.setKey(businessCode);
            request.setValues(adCodes);
            alnoLixService.requestConfig(request, new RequestCallback() {
                @Override
                public void onFail(String errCode, String errMsg) {
                    if (callback != null) {
                        callback.onReceiveValue(fetch(context, type, slot, strategyIds));
                    }

                    AdEventLogger.logEvent("braravel_strategy_error", slotId, "error",
                            "request strategy error", null);
                }

                @Override
                public void onComplete() {
                    if (callback != null) {
                        callback.onReceiveValue(fetch(context, type, slot, strategyIds));
                    }
                }
            });
        } else {
            if(callback != null) {
                callback.onReceiveValue(fetch(context, type, slot, strategyIds));
            }
        }
    }

    /**
     * Passes the shown ad to the slot's strategy through onAdLoss; nothing happens if no strategy
     * has been created yet.
     */
    @Override
    public void show(Context context, SlotInfo slot, IAd adInfo) {
        String slotId = slot != null ? slot.getSlotId() : "";
        CacheStrategy strategy = strategyBySlot.get(slotId);
        if (strategy != null) {
            strategy.onAdLoss(context, slot, adInfo);
        }
    }

    /**
     * A later bind for the same slot id replaces the earlier fallback.
     */
    @Override
    public void bind(String slotId, AdCacheItem fallback) {
        fallbackBySlot.put(slotId, fallback);
    }

    /**
     * With no stored data, the result holds only the bound fallback, or is empty if none was
     * bound; otherwise the slot's strategy is created if needed and its listAds result is
     * returned.
     */
    public LinkedList<AdCacheItem> buildAdList(SlotInfo slot) {
        String slotId = slot != null ? slot.getSlotId() : "";
        String strategyId = "ad_strategy_" + slotId;
        int defaultValue = AlnoLixService.Constants.DEFAULT_VALUE;
        List<AlnoLixData<StrategyConfigInfo>> strategyDataList = AlnoLixDataManager.getInstance().
                queryData(strategyId, StrategyConfigInfo.class);

        LinkedList<AdCacheItem> adList = new LinkedList<>();
        if (strategyDataList.isEmpty()) {
            AdCacheItem single = fallbackBySlot.get(slotId);
            if (single != null) {
                adList.add(single);
            }
            return adList;
        }

        CacheStrategy strategy = strategyBySlot.get(slotId);
        if (strategy == null) {
            AlnoLixData<StrategyConfigInfo> data = strategyDataList.get(0);
            strategy = createStrategy(data.getInvokeType(), strategyDataList, slot);
            strategyBySlot.put(slotId, strategy);
        }

        return strategy.listAds();
    }

}
