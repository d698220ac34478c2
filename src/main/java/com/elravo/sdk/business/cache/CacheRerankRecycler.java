/*
 * Picks which adapters from an earlier rerank round can have their ads recycled into the ad cache
 * once a new adapter list exists. Each old adapter that dropped out of the current list is checked
 * against its minimum price and, optionally, against a price-gap threshold measured from the last
 * current adapter. Passing adapters are recycled through their handler. Only those whose cached ad
 * the slot's cache accepts are returned. Per-slot server config switches the step and each rule.
 */
package com.elravo.sdk.business.cache;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import com.elravo.baseutil.StringUtils2;
import com.elravo.sdk.business.adn.AdnHandler;
import com.elravo.sdk.business.adn.adapter.AdnAdapter;
import com.elravo.sdk.business.config.server.AdnInfo;
import com.elravo.sdk.business.engine.AdRequest;
import com.elravo.sdk.business.fetchad.FetchAdTask;

public class CacheRerankRecycler {

    /**
     * Returns the distinct placement ids in first-seen order, e.g. placements A, B, A give [A, B].
     * A null or empty list gives an empty list.
     */
    private static List<String> collectPlacementIds(List<AdnAdapter> adnAdapters) {
        List<String> placementIds = new ArrayList<>();
        if (adnAdapters != null && !adnAdapters.isEmpty()) {
            for (AdnAdapter adapter : adnAdapters) {
                String currentPlacementId = adapter.getAdnInfo().getPlacementId();
                if (!placementIds.contains(currentPlacementId)) {
                    placementIds.add(currentPlacementId);
                }
            }
        }
        return placementIds;
    }

    public static List<AdnAdapter> recycleRerankAds(AdRequest adRequest, List<AdnAdapter> mAdnAdapterList, List<AdnAdapter> oldAdnAdapterList) {
        List<AdnAdapter> result = new ArrayList<>();
        // The result is empty when rerank cache mediation is off. When recycling runs, both lists
        // must be non-null because they are iterated and searched directly.
        if (!adRequest.getRequestInfo().useRerankCacheMediation) {
            return result;
        }
        if (adRequest.getAdContext().getServerConfig().getIntOrDefault(adRequest.getSlotKey(), "rerank_recyle_open", 1) == 1) {
            // The last current adapter is the reference. An empty current list gives -1 for both
            // values, so the lastPrice > 0 test below fails and no threshold applies.
            double lastEcpm = getLastEcpm(mAdnAdapterList);
            double lastPrice = getLastPrice(mAdnAdapterList);
            Map<AdnAdapter, CachedAd> recycleMap = new HashMap<>();
            for (AdnAdapter adnAdapter : oldAdnAdapterList) {
                if (!adnAdapter.getAdnInfo().isRerankCacheEnabled()) {
                    continue;
                }
                // An adapter priced below its own minimum recycle price is skipped, e.g. price 5
                // with minimum 8.
                if (adnAdapter.getPriceInfo().getPrice() < adnAdapter.getPriceInfo().getMinRecyclePrice()) {
                    adRequest.getSlotKey();
                    adnAdapter.getAdnInfo().getAdnId();
                    adnAdapter.getAdnInfo().getPlacementId();
                    continue;
                }
                // Only adapters missing from the current list are recycled; adapters still in it
                // remain in use.
                if (!mAdnAdapterList.contains(adnAdapter)) {
                    // 满足以下条件时跳过价差阈值校验，直接回收
                    boolean skipThreshold = false;
                    boolean notReceiveRecyle = adRequest.getAdContext().getServerConfig().getIntOrDefault(adRequest.getSlotKey(),
                            "rerank_hc_not_receive_recyle", 0) == 1;
                    if (notReceiveRecyle && adRequest.getRequestInfo().getRequestCount() == 0) {
                        skipThreshold = true;
                    }
                    boolean priorityRecyle = adRequest.getAdContext().getServerConfig().getIntOrDefault(adRequest.getSlotKey(),
                            "rerank_hc_priority_recyle", 0) == 1;
                    // The priority switch also bypasses the threshold when any current adapter
                    // with ADN id 16 has an eCPM strictly between 0 and 100.
                    if (!skipThreshold && priorityRecyle) {
                        for (AdnAdapter adapter : mAdnAdapterList) {
                            if (adapter.getAdnInfo().getAdnId() == 16 && adapter.getPriceInfo().getEcpm() < 100 && adapter.getPriceInfo().getEcpm() > 0) {
                                skipThreshold = true;
                                break;
                            }
                        }
                    }
                    double threshold = getRecycleThreshold(adRequest, adnAdapter.getAdnInfo());
                    boolean canRecycle;
                    // The gap test applies only when the adapter's eCPM equals the reference eCPM
                    // and both the threshold and the reference price are positive. Every other
                    // case recycles.
                    if (!skipThreshold && threshold > 0 && adnAdapter.getPriceInfo().getEcpm() == lastEcpm && lastPrice > 0) {
                        double price = adnAdapter.getPriceInfo().getPrice();
                        // Relative shortfall from the reference price: reference 10 and price 8.5
                        // give 0.15, which passes a threshold of 0.2 and fails 0.1.
                        double diffRate = (lastPrice - price) / lastPrice;
                        canRecycle = diffRate <= threshold;
                        adRequest.getSlotKey();
                        adnAdapter.getAdnInfo().getAdnId();
                        adnAdapter.getAdnInfo().getPlacementId();
                    } else {
                        canRecycle = true;
                    }
                    if (canRecycle) {
                        // Nothing is recycled for this adapter when it has no handler or the
                        // handler returns no ad.
                        AdnHandler adnHandler = adnAdapter.getPriceInfo().getAdnHandler();
                        if (adnHandler != null) {
                            CachedAd cachedAd = adnHandler.recycleRerankAd(adnAdapter);
                            if (cachedAd != null) {
                                recycleMap.put(adnAdapter, cachedAd);
                            }
                        }
                    }
                }
            }
            AdCache adCache = CacheHelper.getAdCache(adRequest);
            for (Map.Entry<AdnAdapter, CachedAd> entry : recycleMap.entrySet()) {
                if (adCache.isCacheable(entry.getValue())) {
                    result.add(entry.getKey());
                }
            }
        }
        FetchAdTask fetchAdTask = new FetchAdTask(adRequest, null, 1);
        List<String> ids = null;
        // The strategy value selects placement ids: 1 uses the old adapters, 2 the current ones,
        // and 3 the old placements absent from the current list. Any other value leaves ids null.
        switch (adRequest.getAdContext().getServerConfig().getIntOrDefault(adRequest.getSlotKey(), "rerank_progress_end_stg", 0)) {
            case 1:
                ids = collectPlacementIds(oldAdnAdapterList);
                break;
            case 2:
                ids = collectPlacementIds(mAdnAdapterList);
                break;
            case 3:
                List<String> newAdnAdapterList = collectPlacementIds(oldAdnAdapterList);
                List<String> oldIds = collectPlacementIds(mAdnAdapterList);
                List<String> notInBothPlacementIds = new ArrayList<>();
                for (String placementId : newAdnAdapterList) {
                    if (!notInBothPlacementIds.contains(placementId) && !oldIds.contains(placementId)) {
                        notInBothPlacementIds.add(placementId);
                    }
                }
                ids = notInBothPlacementIds;
                break;
        }
        fetchAdTask.setPlacementIds(ids);
        return result;
    }

    /**
     * Reads the slot's JSON map keyed by ADN id as text, e.g. {"5":0.2} gives 0.2 for ADN 5. It
     * returns -1 (no threshold) when PD recycle is on and disabled for this ADN, when the config
     * is empty or malformed, or when the ADN has no entry.
     */
    private static double getRecycleThreshold(AdRequest adRequest, AdnInfo adnInfo) {
        boolean pdRecycle = adRequest.getAdContext().getServerConfig().getIntOrDefault(adRequest.getSlotKey(), "rerank_pd_recyle", 1) == 1;
        if (pdRecycle && adnInfo.isPdRecycleDisabled()) {
            return -1;
        }
        String config = adRequest.getAdContext().getServerConfig().getStringWithDefault(adRequest.getSlotKey(), "rerank_recyle_stg", "");
        if (StringUtils2.isNotEmpty(config)) {
            try {
                JSONObject jsonObject = new JSONObject(config);
                return jsonObject.optDouble(String.valueOf(adnInfo.getAdnId()), -1);
            } catch (JSONException e) {
                return -1;
            }
        }
        return -1;
    }

    /**
     * Both last-value helpers read the final element of the list and return -1 when it is null or
     * empty.
     */
    private static double getLastEcpm(List<AdnAdapter> list) {
        if (list == null || list.isEmpty()) {
            return -1;
        }
        AdnAdapter last = list.get(list.size() - 1);
        return last.getPriceInfo().getEcpm();
    }

    private static double getLastPrice(List<AdnAdapter> list) {
        if (list == null || list.isEmpty()) {
            return -1;
        }
        AdnAdapter last = list.get(list.size() - 1);
        return last.getPriceInfo().getPrice();
    }
}
