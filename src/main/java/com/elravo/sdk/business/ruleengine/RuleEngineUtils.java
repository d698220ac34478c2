/*
 * Builds rule-engine input JSON from requests, price parameters and adapters, and runs named
 * models through the engine service taken from DynamicRenderServiceHolder. getExtaHeightModel gets
 * its input from createInputData, which uses RuleInputHelper's common builder or falls back to
 * copying PriceServiceParam fields plus ad extra info. It then wraps a HashMap result in
 * ShakeRuleInfo. callSchemeFromRuleEngine is gated by a per-slot switch, adds the click value
 * score to the adapter's input and returns the model's integer. Failures inside the evaluation
 * steps are logged and reported as null or -1.
 */
package com.elravo.sdk.business.ruleengine;

import android.util.Log;

import androidx.annotation.Nullable;

import com.elravo.baseutil.StringUtils2;
import com.elravo.logger.util.RunLog;
import com.elravo.sdk.business.ad.AdProduct;
import com.elravo.sdk.business.adn.adapter.AdnAdapter;
import com.elravo.sdk.business.engine.AdRequest;
import com.elravo.sdk.business.struct.AdStruct;
import com.elravo.sdk.service.AdServiceManager;
import com.elravo.sdk.service.DynamicRenderServiceHolder;
import com.elravo.sdk.service.PriceServiceParam;
import com.elravo.sdk.service.ShakeRuleInfo;
import com.elravo.sdk.util.AdConfigManager;
import com.elravo.sdk.util.AdIdUtil;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 规则引擎相关的工具方法
 */
public class RuleEngineUtils {

    private static final String TAG = "NoahRuleEngineSvrUtils";
    /**
     * Model names handed to RuleEngineService.evaluate by the two public methods.
     */
    private static final String EXTA_HEIGHT_MODEL_KEY = "exta_height_model";
    private static final String HOOK_SCHEME_MODEL_KEY = "hook_scheme_model";

    /**
     * 根据传入参数调用规则引擎
     *
     * @param param 构造规则引擎输入数据的参数
     * @return 规则引擎返回值
     */
    @Nullable
    public static ShakeRuleInfo getExtaHeightModel(AdRequest adRequest, PriceServiceParam param) {
        try {
            RuleEngineService ruleEngineSvr = DynamicRenderServiceHolder.getRuleEngineService();
            if (ruleEngineSvr == null) {
                return null;
            }

            JSONObject inputData = createInputData(adRequest, param);
            // This call uses the evaluate form with a fifth argument, ext. If createInputData
            // failed, its null result is still passed on.
            Object evaluateResult = ruleEngineSvr.evaluate(adRequest, param.slotKey, EXTA_HEIGHT_MODEL_KEY, inputData, "ext");
            // Any non-HashMap result, including null, is logged and yields null. A HashMap is read
            // by the ShakeRuleInfo constructor.
            if (evaluateResult instanceof HashMap) {
                return new ShakeRuleInfo((HashMap<String, Object>) evaluateResult);
            } else {
                RunLog.e(TAG, "getFromRuleEngine error, result is not HashMap");
                return null;
            }
        } catch (Exception e) {
            RunLog.e(TAG, "getFromRuleEngine error", e);
        }
        return null;
    }

    /**
     * 从规则引擎中获取返回的唤端的类型值
     *
     * @param adapter AdnAdapter
     * @return 规则引擎返回的整数值，失败时返回 -1
     */
    public static int callSchemeFromRuleEngine(@Nullable AdnAdapter adapter) {
        // Three gates return -1 before any evaluation: a null adapter, the slot's
        // rule_scheme_opt_switch not equal to 1 (it defaults to 0, so it is off unless
        // configured), and a missing engine service.
        if (adapter == null) {
            Log.e(TAG, "[cultCallSchemeFromRuleEngine] adapter is invalidate.");
            return -1;
        }
        if (AdServiceManager.getAdContext().getSlotConfig().getIntConfig(adapter.getAdData().getSlotKey(),
                "rule_scheme_opt_switch", 0) != 1) {
            Log.e(TAG, "[cultCallSchemeFromRuleEngine] function ssp switch is invalidate.");
            return -1;
        }

        try {
            RuleEngineService ruleEngineService = DynamicRenderServiceHolder.getRuleEngineService();
            if (ruleEngineService == null) {
                Log.e(TAG, "[cultCallSchemeFromRuleEngine] getRuleEngineService is invalidate.");
                return -1;
            }

            //构造传给规则引擎的参数
            JSONObject inputData = RuleInputHelper.createAdapterInputData(adapter);
            //透传点击虚值评分
            ShakeRuleInfo shakeRuleInfo = adapter.getAdData().getShakeRuleInfo();
            // -1 is sent when the ad has no shake rule info, so the field is present even without
            // shake data.
            double valueScore = -1d;
            if (shakeRuleInfo != null) {
                valueScore = shakeRuleInfo.clickValueScore;
            }
            inputData.put("click_value_score", valueScore);

            //向规则引擎发起调用
            Object evaluateResult = ruleEngineService.evaluate(adapter.getAdRequest(),
                    adapter.getAdRequest().getSlotKey(), HOOK_SCHEME_MODEL_KEY, inputData);

            // Only a boxed Integer is accepted. For example, a result of 2 returns 2, while 2L,
            // 2.0 or null fall through to -1.
            if (evaluateResult instanceof Integer) {
                return (int) evaluateResult;
            }
        } catch (Exception e) {
            Log.e(TAG, "[cultCallSchemeFromRuleEngine] getFromRuleEngine error", e);
        }
        return -1;
    }

    @Nullable
    private static JSONObject createInputData(@Nullable AdRequest adRequest, PriceServiceParam param) {
        try {
            String slotKey = param.getSlotKey();
            JSONObject jsonObject = null;
            AdProduct adProduct = param.getAdData();
            // The common builder is chosen only when the slot key is non-empty, ad data exists and
            // the slot enables common params. Otherwise jsonObject stays null and the fallback
            // below builds it.
            if (StringUtils2.isNotEmpty(slotKey) && adProduct != null) {
                if (RuleInputHelper.isCommonParamsEnabled(slotKey)) {
                    jsonObject = RuleInputHelper.createInputData(adRequest, slotKey, adProduct);
                    jsonObject.put("hcDsp", adProduct.getHcDsp());
                }
            }
            // Fallback path: fields come straight from the param, then putAdExtraInfo adds ad
            // product data and extra info.
            if (jsonObject == null) {
                jsonObject = new JSONObject();
                jsonObject.put(RuleEngineKeys.SLOT_KEY, param.getSlotKey()); // 广告位
                jsonObject.put(RuleEngineKeys.ADN_ID, param.getAdnId());
                jsonObject.put(RuleEngineKeys.IND1, param.getResolvedIndustry() != null ? param.getResolvedIndustry() : null);
                jsonObject.put(RuleEngineKeys.CREATIVE_TYPE_KEY, param.getCreateType()); // 创意类型
                jsonObject.put(RuleEngineKeys.PRICE, param.getPrice()); // 竞价
                jsonObject.put(RuleEngineKeys.MEDIA_TYPE, param.getShowCount());
                jsonObject.put(RuleEngineKeys.IDX, param.getErrorCode());
                jsonObject.put(RuleEngineKeys.ADVERTISER, param.getAdvertiser()); // 广告主id
                jsonObject.put(RuleEngineKeys.ACCOUNT_ID, param.getAccountId()); // 账户id
                putAdExtraInfo(param, jsonObject);
            }

            // These fields are added on both paths and overwrite any same-named field already
            // present. The last_* counters are read per slot from AdConfigManager.
            jsonObject.put("sdk_open_slide_touch", param.getRequestCount());
            jsonObject.put("noah_scroll_style", param.getRenderCount());
            jsonObject.put("noah_nativeshake_style", param.getExpireTime());
            jsonObject.put("noah_nativeshake_logo", param.getClickCount());
            jsonObject.put("last_shake_count", AdConfigManager.getInstance().getLastShakeCount(param.getSlotKey()));
            jsonObject.put("last_slide_count", AdConfigManager.getInstance().getLastSlideCount(param.getSlotKey()));
            jsonObject.put("last_extclick_count", AdConfigManager.getInstance().getLastExtClickCount(param.getSlotKey()));
            jsonObject.put("last_gift_count", param.getLastGiftCount());
            // The from-cache flag is sent as 1 or 0 rather than as a boolean.
            jsonObject.put("na_ad_flow_gift_style_enable", param.isFromCache() ? 1 : 0);
            jsonObject.put("na_gift_card_interval", param.getLoadCount());

            return jsonObject;
        } catch (Throwable e) {
            RunLog.e(TAG, "createInputData error", e);
            return null;
        }
    }

    /**
     * An empty slot key gives false. Otherwise a slot without rule_ext_clk_h_enable configured
     * counts as 1, that is enabled.
     */
    private static boolean isExtClickHookEnabled(@Nullable String slotKey) {
        if (StringUtils2.isEmpty(slotKey)) {
            return false;
        }

        return AdServiceManager.getAdContext()
                .getSlotConfig()
                .getIntConfig(slotKey, "rule_ext_clk_h_enable", 1) == 1;
    }

    /**
     * Writes ad product fields, then copies every top-level key of the ad struct's extra info over
     * them, so extra info wins on clashes. Nothing is written when the param has no ad data.
     */
    private static void putAdExtraInfo(PriceServiceParam param, JSONObject jsonObject) throws JSONException {
        AdProduct adProduct = param.getAdData();
        if (adProduct != null) {
            jsonObject.put(RuleEngineKeys.SESSION_ID, adProduct.getSessionId());
            jsonObject.put(RuleEngineKeys.AD_DOWNLOAD_TYPE, adProduct.isDownloadAd() ? 1 : 0); // 下载类型
            jsonObject.put(RuleEngineKeys.TEMPLATE_ID, adProduct.getTemplateId()); // 模板id
            jsonObject.put(RuleEngineKeys.PLACEMENT_ID, adProduct.getPlacementId());
            // is_dp is 1 when a multi-merge template exists and 0 otherwise.
            jsonObject.put(RuleEngineKeys.IS_DP, adProduct.getMultiMergeTemplate() != null ? 1 : 0);
            jsonObject.put("hcDsp", adProduct.getHcDsp());
            if (adProduct.getSplSens() != -1) {
                jsonObject.put(RuleEngineKeys.SPL_SENS, adProduct.getSplSens());
            }

            AdStruct adStruct = adProduct.getAdStruct();
            // Records the adn id through AdIdUtil as a side effect of building the input.
            AdIdUtil.recordAdnId(param.getAdnId());

            if (adStruct != null && adStruct.extraInfo != null) {
                // The extra info is reparsed from its string form into a new object. A string that
                // is not a JSON object throws JSONException to the caller.
                JSONObject adInfoJson = new JSONObject(adStruct.extraInfo.toString());
                Iterator<String> it = adInfoJson.keys();
                while (it.hasNext()) {
                    String key = it.next();
                    Object value = adInfoJson.get(key);
                    // String values of adn_id and ind1 are converted to ints. For example, "12"
                    // becomes 12, while "abc" fails to parse, is logged and is kept as the string.
                    if (RuleEngineKeys.ADN_ID.equals(key) ||
                            RuleEngineKeys.IND1.equals(key)) {
                        if (value instanceof String) {
                            try {
                                jsonObject.put(key, Integer.parseInt((String) value));
                            } catch (Throwable e) {
                                RunLog.e(TAG, "createInputData parse adn_id or ind1 error", e);
                                jsonObject.put(key, value);
                            }
                        } else {
                            jsonObject.put(key, value);
                        }
                    } else {
                        jsonObject.put(key, value);
                    }
                }
            }
        }
    }
}
