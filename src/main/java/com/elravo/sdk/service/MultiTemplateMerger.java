/*
 * Picks which ad candidates to combine into one multi-template display for a request, then trims
 * the caller's candidate list down to them. filterMergedAds drives selectMergeTemplates, which
 * checks request support and counts and may consult the rule engine through judgeMergeByRule. It
 * then keeps one renderable ad per placement, attaches each ad's matched template and records the
 * slot's upload count in lastMergeReqNums. The next rule evaluation for that slot reads this count
 * back as last_merge_req_num. applyCachedMergeOrder works separately: it replays templates taken
 * from the config cache and derives an ad type from the first template's id.
 */
package com.elravo.sdk.service;

import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.elravo.api.IDynamicRenderService;
import com.elravo.api.RequestInfo;
import com.elravo.logger.util.RunLog;
import com.elravo.sdk.business.adn.adapter.AdnAdapter;
import com.elravo.sdk.business.cache.AdConfigCache;
import com.elravo.sdk.business.engine.AdRequest;
import com.elravo.sdk.business.fetchad.FetchAdManager;
import com.elravo.sdk.business.fetchad.ssp.AdSorter;
import com.elravo.sdk.business.ruleengine.RuleEngineService;
import com.elravo.sdk.business.ruleengine.RuleInputHelper;
import com.elravo.sdk.business.struct.AdStruct;
import com.elravo.sdk.util.AdIdUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MultiTemplateMerger {

    private static final String TAG = "m-tpa";

    // slot_key 合图上一次上传请求数量
    private static Map<String, Integer> lastMergeReqNums = new ConcurrentHashMap<>(4);

    /**
     * 是否支持多模板，并且选择满足模板合图要求的广告
     */
    @Nullable
    private static List<AdnAdapter> selectMergeTemplates(AdRequest adRequest, List<AdnAdapter> ads) {
        RequestInfo requestInfo = adRequest.getRequestInfo();
        IDynamicRenderService templatesService = DynamicRenderServiceHolder.getDynamicRenderService();
        // Returns null when multi-template is off, fewer than two ads are to be merged, there are
        // fewer candidates than the merge count, or no render service is registered. For example,
        // templatesMergeNum 3 with only 2 ads returns null.
        if (!requestInfo.supportMultiTemplates || requestInfo.templatesMergeNum < 2 ||
                ads.size() < requestInfo.templatesMergeNum || templatesService == null) {
            return null;
        }
        // When rule-driven merging is on for the slot, the rule engine sees only the top
        // templatesMergeNum ads in AdSorter order. Sorting a copy leaves the caller's list order
        // unchanged, and the size check above keeps subList in range.
        if (isMergeFromRule(adRequest.getSlotKey())) {
            // 规则引擎成功判断才继续，判断失败直接return null
            List<AdnAdapter> primaryAndCandidates = new ArrayList<>(ads);
            AdSorter.sort(primaryAndCandidates);
            List<AdnAdapter> candidateAds = primaryAndCandidates.subList(0, requestInfo.templatesMergeNum);
            Pair<Boolean, Boolean> mergeByRuleResult = judgeMergeByRule(adRequest, candidateAds);
            // first is false when the engine is missing, disabled, throws or returns a
            // non-Integer; second is the engine's merge decision. Either one being false aborts
            // the merge.
            if (!mergeByRuleResult.first) {
                return null;
            }
            if (!mergeByRuleResult.second) {
                return null;
            }
        }

        // 每个placementId选择service能够渲染的模板，加入列表用于排序
        Map<String, List<AdnAdapter>> placementAdList = new HashMap<>();
        // Groups ads by placement id but keeps only ads whose creative type has a matching
        // template in the request's template config. A placement whose ads all fail still gets an
        // empty list, which the selection below skips.
        for (AdnAdapter ad : ads) {
            String placementId = ad.getAdnInfo().getPlacementId();
            List<AdnAdapter> placementAds = placementAdList.get(placementId);
            if (placementAds == null) {
                placementAds = new ArrayList<>();
                placementAdList.put(placementId, placementAds);
            }
            // 判断最优的模板是否满足能够渲染
            int oldCreateType = ad.getAdProduct().getCreateType();
            JSONObject matchTemplateJSON = templatesService
                    .findMatchTemplate(adRequest.getTemplateConfig(), oldCreateType);
            if (matchTemplateJSON != null) {
                placementAds.add(ad);
            }
        }
        // 同一个placementId只选择竞价最高满足条件的广告
        boolean preferPPayload = adRequest.getAdContext().getSdkConfig()
                .getIntOrDefault(adRequest.getSlotKey(), "noah_ad_merge_select_adid", 1) == 1;
        ArrayList<AdnAdapter> mergeTemplates = new ArrayList<>();
        // Config value 1, the default, takes each placement's highest-sorted ad whose asset id no
        // earlier placement has already taken, so no two placements contribute the same asset. A
        // placement whose every ad repeats a taken asset contributes nothing. Any other value
        // simply takes each placement's top ad.
        if (preferPPayload) {
            // assetId 维度对所有module 进行去重，assetId 唯一性
            Set<String> selIds = new HashSet<>();
            for (List<AdnAdapter> arr : placementAdList.values()) {
                if (arr.isEmpty()) {
                    continue;
                }
                AdSorter.sort(arr);
                for (AdnAdapter adapter : arr) {
                    String assetId = adapter.getAdProduct().getAssetId();
                    if (selIds.contains(assetId)) {
                        continue;
                    }
                    selIds.add(assetId);
                    mergeTemplates.add(adapter);
                    break;
                }
            }
        } else {
            for (List<AdnAdapter> arr : placementAdList.values()) {
                if (arr.isEmpty()) {
                    continue;
                }
                AdSorter.sort(arr);
                mergeTemplates.add(arr.get(0));
            }
        }

        // Each selected ad comes from a different placement, so at least templatesMergeNum
        // placements need a usable ad. For example, merge count 2 with every renderable ad in one
        // placement yields one ad and returns null.
        if (mergeTemplates.size() < requestInfo.templatesMergeNum) {
            return null;
        }

        // 给每个广告找出实际的模板
        // 理论上处理上面findMatchTemplate不会失败
        for (AdnAdapter mergeTemplate : mergeTemplates) {
            // Looks up the template again for each chosen ad and stores the resulting JSON on its
            // product under key 1120.
            int oldCreateType = mergeTemplate.getAdProduct().getCreateType();
            JSONObject matchTemplateJSON = templatesService
                    .findMatchTemplate(adRequest.getTemplateConfig(), oldCreateType);
            mergeTemplate.getAdProduct().put(1120, matchTemplateJSON);
        }

        // The slot's upload count is stored only when a selection succeeds. judgeMergeByRule later
        // sends it as last_merge_req_num, or 0 before any success.
        int uploadCount = FetchAdManager.getInstance().getUploadCount(adRequest);
        lastMergeReqNums.put(adRequest.getSlotKey(), uploadCount);
        return mergeTemplates;

    }

    /**
     * 判断在合图的过程中根据规则引擎是否需要合图
     */
    @NonNull
    private static Pair<Boolean, Boolean> judgeMergeByRule(@NonNull AdRequest adRequest, @NonNull List<AdnAdapter> mergeFodderAds) {
        // Returns (ranOk, shouldMerge). ranOk is true only when an enabled engine returned an
        // Integer, and shouldMerge is true only when that Integer is 1. For example, a result of 0
        // gives (true, false), and a String result gives (false, false).
        RuleEngineService ruleEngineService = DynamicRenderServiceHolder.getRuleEngineService();
        if (ruleEngineService != null && ruleEngineService.isEnable()) {
            try {
                RequestInfo requestInfo = adRequest.getRequestInfo();
                JSONObject inputData = null;
                // Uses the shared context input when common parameters are on for the slot. If
                // they are off, or that input comes back null, a minimal object with app id, slot
                // key and slot set id is used instead.
                if (RuleInputHelper.isCommonParamsEnabled(adRequest.getSlotKey())) {
                    inputData = RuleInputHelper.createContextInputData(adRequest);
                }
                if (inputData == null) {
                    inputData = new JSONObject();
                    inputData.put("app_id", adRequest.getAppKey());
                    inputData.put("slot_key", adRequest.getSlotKey());
                    inputData.put("slot_set_id", adRequest.getSlotSetId());
                }
                // Rule input carries the upload count saved at the last successful selection (0 if
                // none), the current count, and at most templatesMergeNum ad summaries.
                Integer lastMergReqNum = lastMergeReqNums.get(adRequest.getSlotKey());
                inputData.put("last_merge_req_num", (lastMergReqNum == null) ? 0 : lastMergReqNum);
                int curReqNum = FetchAdManager.getInstance().getUploadCount(adRequest);
                inputData.put("req_num", curReqNum);
                inputData.put("ads", buildAdsJson(mergeFodderAds, requestInfo.templatesMergeNum));
                // Evaluated for this slot under the rule name images_ad_show_templates; only an
                // Integer result counts as a decision.
                Object ruleResult = ruleEngineService.evaluate(adRequest, adRequest.getSlotKey(), "images_ad_show_templates", inputData);
                if (ruleResult instanceof Integer) {
                    boolean shouldMerge = ((Integer) ruleResult == 1);
                    return new Pair<>(true, shouldMerge);
                } else {
                    RunLog.e(TAG, "judge from rule result does not meet expectations");
                }
            } catch (Throwable t) {
                // Any exception, including a JSONException thrown while building the input, is
                // logged and treated as an engine failure, giving (false, false).
                RunLog.e(TAG, "judge from rule error", t);
            }
            return new Pair<>(false, false);
        } else {
            return new Pair<>(false, false);
        }
    }

    /**
     * 从候选广告列表中删选出目标广告列表
     */
    public static void filterMergedAds(AdRequest adRequest, List<AdnAdapter> ads) {
        // Changes ads in place. On success only the selected adapters remain, matched through
        // contains and so through equals, and the list must support iterator removal. On failure
        // the list is left as is and the request gets merge error type 1.
        List<AdnAdapter> selectedAdapters = selectMergeTemplates(adRequest, ads);
        if (selectedAdapters != null && !selectedAdapters.isEmpty()) {
            // 只保留选择的的广告源
            Iterator<AdnAdapter> iterator = ads.iterator();
            while (iterator.hasNext()) {
                AdnAdapter next = iterator.next();
                if (!selectedAdapters.contains(next)) {
                    iterator.remove();
                }
            }
        } else {
            // 合图广告源判断无效
            adRequest.setMergeErrorType(1);
        }
    }

    /**
     * 支持多模板时，将缓存的合图模板应用到本次请求
     */
    public static void applyCachedMergeOrder(AdRequest adRequest) {
        // Does nothing unless multi-template is on. When the slot's cached show templates are
        // non-empty, it passes the configured merge order (default 0), an ad type derived from the
        // first template and the whole array to the request.
        RequestInfo requestInfo = adRequest.getRequestInfo();
        if (!requestInfo.supportMultiTemplates) {
            return;
        }
        JSONArray cachedTemplates = AdConfigCache.getInstance()
                .popShowTemplates(adRequest.getSlotKey());
        if (cachedTemplates != null && cachedTemplates.length() > 0) {
            // 加载到合图缓存的广告随机顺序也算一种合图，所以这里需要返回 Order
            int order = adRequest.getAdContext().getSdkConfig()
                    .getIntOrDefault(adRequest.getSlotKey(), "noah_ad_merge_order", 0);
            JSONObject firstTemplateJson = cachedTemplates.optJSONObject(0);
            int adType = getTemplateType(firstTemplateJson);
            adRequest.applyMergeTemplates(adType, order, cachedTemplates);
        }
    }

    /**
     * Maps template_id 16 to ad type 2 and 17 to ad type 3. A null template, a missing id (read as
     * 0) or any other id gives -1.
     */
    private static int getTemplateType(JSONObject templateData) {
        int mergeCreateType = templateData != null ? templateData.optInt("template_id", 0) : 0;
        int adType = -1;
        switch (mergeCreateType) {
            case 16:
                adType = 2;
                break;
            case 17:
                adType = 3;
                break;
            default:
                // wrong expected template id
                break;
        }
        return adType;
    }

    /**
     * Builds at most count summaries from the front of the list, in list order. When common params
     * are on for an ad's slot, it hands the ad to RuleInputHelper.fillAdContent. Otherwise it
     * writes adn_id and price. It takes ind1 from the product for networks AdIdUtil flags as
     * having direct industry; for other networks it takes advertiser and ind1 from the AdStruct,
     * leaving both out when the struct is null. spl_sens is added only when it is not -1.
     */
    private static List<JSONObject> buildAdsJson(@NonNull List<AdnAdapter> mergeFodderAds, int count) throws JSONException {
        List<JSONObject> ads = new ArrayList<>();
        int max = Math.min(mergeFodderAds.size(), count);
        for (int i = 0; i < max; i++) {
            AdnAdapter adn = mergeFodderAds.get(i);
            JSONObject adJson = new JSONObject();
            if (RuleInputHelper.isCommonParamsEnabled(adn.getAdRequest().getSlotKey())) {
                RuleInputHelper.fillAdContent(adJson, adn);
            } else {
                adJson.put("adn_id", adn.getAdnInfo().getAdnId());
                adJson.put("price", adn.getPrice());
                if (AdIdUtil.hasDirectIndustry(adn.getAdnInfo().getAdnId())) {
                    adJson.put("ind1", adn.getAdProduct().getIndustry1());
                } else {
                    AdStruct struct = adn.getAdProduct().getAdStruct();
                    if (struct != null) {
                        adJson.put("advertiser", struct.advertiser);
                        adJson.put("ind1", struct.industry1);
                    }
                }
                if (adn.getAdProduct().getSplSens() != -1) {
                    adJson.put("spl_sens", adn.getAdProduct().getSplSens());
                }
            }
            ads.add(adJson);
        }
        return ads;
    }

    /**
     * Reads the flag from the global ad context's SDK config rather than a request's. Only the
     * value 1 enables rule checks, and the default of 0 skips them.
     */
    public static boolean isMergeFromRule(@NonNull String slotKey) {
        return AdServiceManager.getAdContext().getSdkConfig().getIntOrDefault(slotKey, "ad_merge_from_rule", 0) == 1;
    }
}
