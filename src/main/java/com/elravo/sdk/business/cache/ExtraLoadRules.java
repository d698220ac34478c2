/*
 * Chooses which insurance ads to send for a slot from adapters that did not make the main list.
 * filterAndDispatch removes candidates by priority, enabled placement, price floor and off-send
 * ADN, then sorts the rest with AdSorter. It then asks the rule engine's exload_model once per
 * deduplicated candidate, or hands the list to a DaiLoader; both fall back to collectTopAds.
 * collectTopAds repeatedly runs chooseWinAds on the head of the list, where the price gap between
 * the top two and the noah_extral_strategy tiers set how many copies to send. Several steps remove
 * items from the lists they are given.
 */
package com.elravo.sdk.business.cache;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.elravo.baseutil.StringUtils2;
import com.elravo.baseutil.ThreadUtils2;
import com.elravo.logger.util.RunLog;
import com.elravo.sdk.business.adn.adapter.AdnAdapter;
import com.elravo.sdk.business.config.server.AdnInfo;
import com.elravo.sdk.business.dai.DaiLoader;
import com.elravo.sdk.business.dai.DaiManager;
import com.elravo.sdk.business.engine.AdRequest;
import com.elravo.sdk.business.fetchad.ssp.AdSorter;
import com.elravo.sdk.business.ruleengine.RuleEngineService;
import com.elravo.sdk.business.ruleengine.RuleInputHelper;
import com.elravo.sdk.business.ruleengine.RuleResultCallback;
import com.elravo.sdk.business.struct.AdStruct;
import com.elravo.sdk.service.AdServiceManager;
import com.elravo.sdk.service.DynamicRenderServiceHolder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONObject;

public class ExtraLoadRules {

    /**
     * 是否单独发加载出来的成交价格最高的一个保险广告
     */
    public static boolean isSingleGo(AdRequest adRequest) {
        // True when noah_exlwintogo is 0, its default; collectTopAds then runs one round even when
        // no candidate is in the ignore list.
        return adRequest.getAdContext().getServerConfig().getIntOrDefault(adRequest.getSlotKey(), "noah_exlwintogo", 0) == 0;
    }

    // 是否同一adn多个广告位都是成交价格最高的；如果是false只发广告位的第一个
    public static boolean isMultiGo(AdRequest adRequest) {
        // When true, collectTopAds runs one round per ignored candidate and chooseWinAds never
        // adds the runner-up.
        return adRequest.getAdContext().getServerConfig().getIntOrDefault(adRequest.getSlotKey(), "noah_exlmultigo", 0) == 1;
    }

    /**
     * 屏蔽部分ADN
     */
    public static boolean isExcludedAdn(AdnAdapter adapter) {
        // Adapters with ADN id 16 or 10 are skipped by both cache collectors and by isOffSendAdn.
        return adapter.getAdnInfo().getAdnId() == 16 || adapter.getAdnInfo().getAdnId() == 10;
    }

    /**
     * 发送保险时需过滤的ADN
     */
    public static boolean isOffSendAdn(AdnAdapter adnAdapter) {
        if (isExcludedAdn(adnAdapter)) {
            return true;
        }
        // noah_extral_adnoffsend is a comma-separated id list matched as exact strings, so "3,5"
        // blocks ADN 5 but "3, 5" does not, because the entry keeps its leading space.
        String adnId = String.valueOf(adnAdapter.getAdnInfo().getAdnId());
        String offSendAdnIds = adnAdapter.getAdRequest().getAdContext().getServerConfig().
                getStringWithDefault(adnAdapter.getAdnInfo().getSlotKey(), "noah_extral_adnoffsend", "");
        if (StringUtils2.isNotEmpty(offSendAdnIds)) {
            List<String> idList = Arrays.asList(offSendAdnIds.split(","));
            return idList.contains(adnId);
        }
        return false;
    }

    //参竞输的是否发对应保险cpm
    public static boolean isLoseOffSendAllowed(AdnAdapter adapter) {
        // With noah_extral_loseoffsend at its default 1, every adapter may be sent; any other
        // value allows only non-bidding ads.
        if (adapter.getAdRequest().getAdContext().getServerConfig().getIntOrDefault(adapter.getAdnInfo().getSlotKey(), "noah_extral_loseoffsend", 1) != 1) {
            return !adapter.getAdProduct().isBiddingAd();
        }
        return true;
    }

    /**
     * Keeps the elements of ads2 that ads1 contains by equals, in the order of ads2; duplicates in
     * ads2 are kept.
     */
    public static List<AdnAdapter> intersectAds(List<AdnAdapter> ads1, List<AdnAdapter> ads2) {
        final List<AdnAdapter> intersection = new ArrayList<>();
        for (AdnAdapter ad2 : ads2) {
            if (ads1.contains(ad2)) {
                intersection.add(ad2);
            }
        }
        return intersection;
    }

    /**
     * 过滤候选广告后，按规则选出需要发送的保险广告
     */
    public static void filterAndDispatch(AdRequest adRequest,
                                         List<AdnAdapter> ignoreList,
                                         List<AdnAdapter> candidates,
                                         @NonNull ResultCallback callback) {

        final List<InsuranceRecord> topRetList = new ArrayList<>();
        if (candidates.isEmpty()) {
            return;
        }
        double minPrice;
        double priceFloor;
        // Read once and used for every placement check; if the config is null or empty,
        // hasPlacementEnabled rejects every candidate.
        final JSONArray remoteConfigs = adRequest.getAdContext().getServerConfig().getJsonArray(adRequest.getSlotKey());
        // Filters the caller's list in place. The checks run in this order: priority below 100,
        // disabled placement, price under the floor, off-send ADN.
        Iterator<AdnAdapter> iterator = candidates.iterator();
        while (iterator.hasNext()) {
            AdnAdapter adnAdapter = iterator.next();

            if (adnAdapter.getAdProduct().getPriority() < 100) {
                //优先级小于100的过滤
                iterator.remove();
                continue;
            }

            // 移除未开启的子id
            if (!hasPlacementEnabled(adnAdapter.getAdnInfo().getPlacementId(), remoteConfigs)) {
                iterator.remove();
                continue;
            }

            // 底价过滤
            minPrice = adnAdapter.getAdProduct().getPrice();
            priceFloor = adnAdapter.getAdProduct().getPriceFloor();
            // Strict comparison: a price of 0.8 against a floor of 1.0 is removed, while a price
            // equal to the floor is kept.
            if (minPrice < priceFloor) {
                iterator.remove();
                continue;
            }

            if (isOffSendAdn(adnAdapter)) {
                //不允许作为候选发送保险的adn过滤
                iterator.remove();
            }
        }

        // When every candidate was filtered out, the callback still receives an empty list.
        if (candidates.isEmpty()) {
            callback.onResult(topRetList);
            return;
        }

        // Later steps read candidates by position, so the head after sorting is treated as the top
        // ad.
        AdSorter.sortAdapters(candidates);

        if (adRequest.getAdContext().getServerConfig().getIntOrDefault(adRequest.getSlotKey(), "exload_rule_enable", 0) == 1) {
            evaluateByModel(adRequest, ignoreList, candidates, callback);
        } else {
            dispatchByDai(adRequest, ignoreList, candidates, callback);
        }
    }

    /**
     * A placement is enabled when any config object's adns array holds an entry with that
     * placement_id and state 1. A missing state counts as 1, and objects without adns are skipped.
     */
    public static boolean hasPlacementEnabled(String placementId, JSONArray remoteConfigs) {
        if (remoteConfigs == null || remoteConfigs.length() <= 0) {
            return false;
        }
        for (int i = 0; i < remoteConfigs.length(); i++) {
            JSONObject json = remoteConfigs.optJSONObject(i);
            JSONArray adnArray = json.optJSONArray("adns");
            if (adnArray == null
                    || adnArray.length() <= 0) {
                continue;
            }
            for (int j = 0; j < adnArray.length(); j++) {
                JSONObject adnJson = adnArray.optJSONObject(j);
                String phId = adnJson.optString("placement_id");
                boolean state = adnJson.optInt("state", 1) == 1;
                if (phId.equals(placementId) && state) {
                    return true;
                }
            }
        }
        return false;
    }

    private static List<AdnAdapter> dedupeByAdnPlacement(AdRequest adRequest, List<AdnAdapter> candidates) {
        // Keeps one adapter per ADN id and placement id, choosing the higher price, with a tie
        // going to the later candidate: entries for key 7-p1 priced 2.0 and 3.0 leave only the 3.0
        // one. Survivors are re-sorted and cut from the tail to exload_rule_ad_count, which
        // defaults to 5.
        int max = adRequest.getAdContext().getServerConfig().getIntOrDefault(adRequest.getSlotKey(), "exload_rule_ad_count", CacheManager.DEFAULT_AD_COUNT);
        Map<String, AdnAdapter> saveMap = new HashMap<>();
        for (AdnAdapter candidate : candidates) {
            String key = candidate.getAdnInfo().getAdnId() + "-" + candidate.getAdnInfo().getPlacementId();
            AdnAdapter lowerCpm = saveMap.get(key);
            if (lowerCpm == null || lowerCpm.getPrice() <= candidate.getPrice()) {
                saveMap.put(key, candidate);
            } else {
                saveMap.put(key, lowerCpm);
            }
        }
        List<AdnAdapter> list = new ArrayList<>(saveMap.values());
        AdSorter.sortAdapters(list);
        while (list.size() > max) {
            list.remove(list.size() - 1);
        }
        return list;
    }

    public static int isNewExlCacheEnabled(String slotKey) {
        // Returns 1 or 0 rather than a boolean, and reads the global ad context instead of a
        // request's.
        return AdServiceManager.getAdContext().getServerConfig().getIntOrDefault(slotKey, "sdk_new_exl_cache", 0) == 1 ? 1 : 0;
    }

    public static List<String> getSharedSlotKeys(AdRequest adRequest) {
        // With sdk_exl_shared_slots set to "a,b,c", slot b gets [a, c]. An unset value gives null,
        // and a list holding only the own slot gives an empty list. Only the first occurrence of
        // the own key is removed.
        String slotKeys = adRequest.getAdContext().getServerConfig().getStringWithDefault(adRequest.getSlotKey(), "sdk_exl_shared_slots", "");
        if (StringUtils2.isNotEmpty(slotKeys)) {
            List<String> keysList = new ArrayList<>(Arrays.asList(slotKeys.split(",")));
            keysList.remove(adRequest.getSlotKey());
            return keysList;
        }
        return null;
    }

    /**
     * 根据参竞规则及开关，返回当前最高报价保险集合
     */
    @NonNull
    private static List<InsuranceRecord> chooseWinAds(AdRequest adRequest, List<AdnAdapter> candidates, boolean sendHigher) {

        final List<InsuranceRecord> retList = new ArrayList<>();
        if (candidates.isEmpty()) {
            return retList;
        }
        //当前价格最高的一个
        AdnAdapter compareAdapter = candidates.get(0);
        // The head is the winner and the next adapter, if any, is the runner-up. Without a
        // runner-up the ratio stays -1 and one copy is sent.
        AdnAdapter compareAdapter2 = candidates.size() > 1 ? candidates.get(1) : null;
        double priceSecond = compareAdapter2 == null ? -1 : compareAdapter2.getPrice();
        double ratio = -1;
        int retExlNum = 1;
        String strategyStr = adRequest.getAdContext().getServerConfig().getStringWithDefault(adRequest.getSlotKey(), "noah_extral_strategy", "");
        // The gap is relative to the runner-up: prices 12 and 10 give (12 - 10) / 10 = 0.2. Tiers
        // are sorted by rate ascending, and the first rate above the ratio sets the count. With
        // tiers rate 0.1 count 1 and rate 0.5 count 3, a ratio of 0.2 yields 3.
        if (priceSecond > 0 && StringUtils2.isNotEmpty(strategyStr)) {
            try {

                ratio = (compareAdapter.getPrice() - priceSecond) / priceSecond;
                JSONArray jsonArray = new JSONArray(strategyStr);
                List<JSONObject> list = new ArrayList<>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    list.add(jsonArray.optJSONObject(i));
                }
                // This appended tier's rate exceeds any ordinary ratio, so a ratio beyond every
                // configured tier still matches and sends 1. A parse error leaves the count at 1
                // and keeps the computed ratio.
                list.add(new JSONObject("{\"rate\":9223372036854775807, \"count\": 1}"));

                Collections.sort(list, new Comparator<JSONObject>() {
                    @Override
                    public int compare(JSONObject o1, JSONObject o2) {
                        return o1.optDouble("rate") < o2.optDouble("rate") ? -1 : 1;
                    }
                });
                Iterator iterator = list.iterator();
                while (iterator.hasNext()) {
                    JSONObject object = (JSONObject) iterator.next();
                    if (ratio < object.optDouble("rate")) {
                        retExlNum = object.optInt("count");
                        break;
                    }
                }
            } catch (Throwable t) {
            }
        }
        // When more than one copy is due, the runner-up can take one as its own record with count
        // 1. That needs sendHigher, noah_extral_2nd set to 1, and the runner-up passing
        // isLoseOffSendAllowed. In the example, 3 becomes 2 for the winner plus 1 for the
        // runner-up.
        if (compareAdapter2 != null
                && retExlNum > 1) {
            //次高发不发
            boolean excuteSecond = adRequest.getAdContext().getServerConfig().getIntOrDefault(adRequest.getSlotKey(), "noah_extral_2nd", 0) == 1;
            if (sendHigher && excuteSecond && isLoseOffSendAllowed(compareAdapter2)) {
                retExlNum = retExlNum - 1;
                retList.add(new InsuranceRecord(compareAdapter2.getAdnInfo(), 1, false,
                        ratio, compareAdapter2.getAdnInfo().getAdnName()));
            }
        }
        // The winner's record carries the remaining count and is dropped when its loss rule
        // forbids sending, even if the runner-up was added.
        if (isLoseOffSendAllowed(compareAdapter)) {
            retList.add(new InsuranceRecord(compareAdapter.getAdnInfo(), retExlNum, true,
                    ratio, compareAdapter.getAdnInfo().getAdnName()));
        }
        return retList;
    }

    @NonNull
    public static List<InsuranceRecord> collectTopAds(AdRequest adRequest, List<AdnAdapter> ignoreList, List<AdnAdapter> candidates) {
        final List<InsuranceRecord> topRetList = new ArrayList<>();
        // 候选中同时在忽略列表里的adapter
        List<AdnAdapter> copyIgnoreList = intersectAds(ignoreList, candidates);
        int adapterNumCandid;
        boolean sendHigher = isMultiGo(adRequest);

        // Number of rounds: with no overlap between the ignore list and the candidates, 1 if
        // isSingleGo is true, else 0. With overlap, it is the overlap size under multi-go, else 1;
        // two overlapping candidates with multi-go on give two rounds.
        if (copyIgnoreList.size() == 0) {
            adapterNumCandid = isSingleGo(adRequest) ? 1 : 0;
        } else {
            adapterNumCandid = sendHigher ? copyIgnoreList.size() : 1;
        }
        // Each round scores the current head and then removes it from the caller's list, so the
        // next round's winner is the following candidate; rounds past the end add nothing.
        for (int i = 0; i < adapterNumCandid; i++) {
            List<InsuranceRecord> retList = chooseWinAds(adRequest, candidates, !sendHigher);
            topRetList.addAll(retList);

            // 移除获胜的一个报价最高广告
            if (!candidates.isEmpty()) {
                candidates.remove(0);
            }
        }
        return topRetList;
    }

    private static void evaluateByModel(AdRequest request,
                                        List<AdnAdapter> ignoreList,
                                        List<AdnAdapter> candidates,
                                        @NonNull ResultCallback callback) {
        // The model is used only when a rule engine is registered and exload_model is open for
        // this slot.
        RuleEngineService engineService = DynamicRenderServiceHolder.getRuleEngineService();
        if (engineService != null && engineService.isOpen(request.getSlotKey(), "exload_model")) {
            final List<InsuranceRecord> topRetList = new ArrayList<>();
            List<AdnAdapter> workAdapters = dedupeByAdnPlacement(request, candidates);
            if (workAdapters.isEmpty()) {
                return;
            }
            double priceFirst = -1;
            double priceSecond = -1;
            double ratio = -1;
            // The relative gap between the top two deduplicated prices goes into every model
            // input. It stays -1 with fewer than two adapters or a non-positive price.
            if (workAdapters.size() >= 2) {
                priceFirst = workAdapters.get(0).getPrice();
                priceSecond = workAdapters.get(1).getPrice();
                if (priceFirst > 0 && priceSecond > 0) {
                    ratio = (priceFirst - priceSecond) / priceSecond;
                }
            }

            // Each adapter is evaluated separately. Results are posted through ThreadUtils2.post
            // before touching the shared list and counter. The callback fires once, when the count
            // reaches the number of adapters evaluated.
            AtomicInteger counter = new AtomicInteger(0);
            for (AdnAdapter adapter : workAdapters) {
                JSONObject inputData = buildModelInput(adapter, ratio, workAdapters.indexOf(adapter));

                engineService.evaluateAsync(request, request.getSlotKey(),
                        "exload_model", inputData, new RuleResultCallback() {

                            @Override
                            public void onResult(@Nullable Object result) {
                                ThreadUtils2.post(1, new Runnable() {

                                    @Override
                                    public void run() {
                                        if (result instanceof Map) {
                                            Map map = (Map) result;
                                            // A record needs a positive Integer adn_id, a positive
                                            // Integer ex_num and a non-empty String pid. It takes
                                            // the ADN and placement from the result and only the
                                            // slot key from the adapter. Results that fail these
                                            // checks still count toward completion.
                                            int adnId = map.get("adn_id") instanceof Integer ? (int) map.get("adn_id") : -1;
                                            int exNum = map.get("ex_num") instanceof Integer ? (int) map.get("ex_num") : 0;
                                            String pid = map.get("pid") instanceof String ? (String) map.get("pid") : "";

                                            if (adnId > 0 && exNum > 0 && StringUtils2.isNotEmpty(pid)) {
                                                topRetList.add(new InsuranceRecord(adapter.getAdnInfo().getSlotKey(), adnId,
                                                        pid, exNum, true, -1, AdnInfo.getAdnNameById(adnId), ""));
                                            }
                                        }

                                        int index = counter.addAndGet(1);

                                        if (index == workAdapters.size()) {
                                            callback.onResult(topRetList);
                                        }
                                    }
                                });
                            }
                        });
            }
        } else {
            callback.onResult(ExtraLoadRules.collectTopAds(request, ignoreList, candidates));
        }
    }

    private static void dispatchByDai(AdRequest adRequest, List<AdnAdapter> ignoreList, List<AdnAdapter> candidates,
                                      @NonNull ResultCallback callback) {
        // When a DAI loader exists, it receives the candidates and the callback and makes the
        // choice.
        DaiLoader loader = DaiManager.getInstance().getLoader();
        if (loader != null) {
            loader.chooseAds(adRequest, ignoreList, candidates, callback);
        } else {
            callback.onResult(ExtraLoadRules.collectTopAds(adRequest, ignoreList, candidates));
        }
    }

    /**
     * When common params are enabled for the slot, the input comes from RuleInputHelper; if they
     * are off or that returns null, a basic object is built from the adapter. The gap ratio,
     * placement id and insurance-cache flag are added in both cases. On an exception the error is
     * logged, and the object built so far, possibly null, is returned.
     */
    private static JSONObject buildModelInput(AdnAdapter adapter, double ratio, int index) {
        JSONObject inputData = null;
        try {
            if (RuleInputHelper.isCommonParamsEnabled(adapter.getAdRequest().getSlotKey())) {
                inputData = RuleInputHelper.createAdapterInputData(adapter);
            }

            if (inputData == null) {
                inputData = new JSONObject();

                inputData.put("slot_key", adapter.getAdnInfo().getSlotKey());
                inputData.put("price", adapter.getPrice());
                inputData.put("adn_id", adapter.getAdnInfo().getAdnId());
                inputData.put("idx", index);
                inputData.put("creative_type", adapter.getAdProduct().getCreateType());
                inputData.put("ad_download_type", adapter.getAdProduct().isDownloadAd() ? 1 : 0);

                AdStruct adStruct = adapter.getAdProduct().getAdStruct();
                if (adStruct != null) {
                    inputData.put("industry", adStruct.industry);
                }
                // spl_sens is omitted when it is -1.
                if (adapter.getAdProduct().getSplSens() != -1) {
                    inputData.put("spl_sens", adapter.getAdProduct().getSplSens());
                }
            }

            inputData.put("insurance_load_rate", ratio);
            inputData.put("pid", adapter.getAdnInfo().getPlacementId());
            inputData.put("fromInsCache", adapter.getAdProduct().getInsCacheCount() > 0 ? 1 : 0);
        } catch (Throwable t) {
            RunLog.e("Noah-RuleEngine", "gen exl input from rule, input data error", t);
        }

        return inputData;
    }

    /**
     * Receives the chosen insurance records, either synchronously or later from a posted task on
     * the rule-model path.
     */
    public interface ResultCallback {
        void onResult(@NonNull List<InsuranceRecord> result);
    }
}
