/*
 * Calls the rule engine for splash ads in two ways. buildSensData fills a JSON object from the
 * caller with context and ad fields, either through RuleInputHelper's common builders or a minimal
 * key set. It adds the app's user level and tag, evaluates the splash click-type sense model and
 * returns the result when it is a Map. getAdEstimatedPrice is gated by the engine being enabled
 * and a per-slot switch. It takes price data from the engine's data provider, adds slot fields,
 * user info and caller extras, and evaluates the value-estimate model into a Double.
 */
package com.elravo.sdk.business.ruleengine;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.elravo.api.IAdCommonParamProvider;
import com.elravo.api.RequestInfo;
import com.elravo.baseutil.CollectionUtils;
import com.elravo.logger.util.RunLog;
import com.elravo.sdk.business.ad.AdProduct;
import com.elravo.sdk.business.config.server.AdnInfo;
import com.elravo.sdk.business.engine.AdContext;
import com.elravo.sdk.business.engine.AdRequest;
import com.elravo.sdk.service.AdServiceManager;
import com.elravo.sdk.service.DynamicRenderServiceHolder;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

public class SplashSenseRule {
    private static final String TAG = "splash";


    /**
     * The jsonObject argument is changed in place and is also what the model receives, so the
     * caller sees the added fields afterwards.
     */
    @Nullable
    public static Map<String, Object> buildSensData(@NonNull AdRequest adRequest, @NonNull AdnInfo adnInfo, @NonNull AdProduct adProduct,
                                                    @NonNull JSONObject jsonObject) {
        RuleEngineService ruleEngineService = DynamicRenderServiceHolder.getRuleEngineService();

        if (ruleEngineService != null && ruleEngineService.isEnable()) {
            try {
                // Input-building errors are caught apart from evaluation, so a partly filled
                // object is still evaluated.
                if (RuleInputHelper.isCommonParamsEnabled(adnInfo.getSlotKey())) {
                    RuleInputHelper.fillContextParams(jsonObject, adRequest);
                    RuleInputHelper.fillAdProductParams(jsonObject, adProduct);
                } else {
                    jsonObject.put(RuleEngineKeys.SLOT_KEY, adRequest.getSlotKey());
                    jsonObject.put(RuleEngineKeys.ADN_ID, adnInfo.getAdnId());
                    jsonObject.put(RuleEngineKeys.APP_ID, adRequest.getAppKey());
                    jsonObject.put(RuleEngineKeys.PLATFORM, RuleEngineKeys.ANDROID_PLATFORM);
                }

                RequestInfo requestInfo = adRequest.getRequestInfo();
                // Missing user_level or user_tag entries give null, which org.json's put treats as
                // removing the key.
                if (!CollectionUtils.isEmpty(requestInfo.appParams)) {
                    jsonObject.put(RuleEngineKeys.CMS_USER_LEVEL, requestInfo.appParams.get("user_level"));
                    jsonObject.put(RuleEngineKeys.CMS_USER_TAG, requestInfo.appParams.get("user_tag"));
                }
            } catch (Throwable e) {
                RunLog.e("Noah-RuleEngine", "get sens data from rule, input data error", e);
            }

            try {
                Object result = ruleEngineService.evaluate(adRequest, adRequest.getSlotKey(), "splash_click_type_sense_model", jsonObject);
                // Any Map is returned as Map<String, Object> without checking entry types. Other
                // results, null included, fall through to null.
                if (result instanceof Map) {
                    return (Map<String, Object>) result;
                }
            } catch (Throwable e) {
                RunLog.e("Noah-RuleEngine", "get sens data from rule, input data error", e);
            }
        }

        return null;
    }

    /**
     * Off by default: only a configured value of 1 enables price estimation for the slot.
     */
    private static boolean isSplashValueRuleEnabled(@NonNull String slotKey) {
        return AdServiceManager
                .getAdContext()
                .getSlotConfig()
                .getIntConfig(slotKey, "splash_value_rule_enable", 0) == 1;
    }

    @Nullable
    public static Double getAdEstimatedPrice(@NonNull String slotKey, @Nullable Map<String, Object> extraParmas) {
        RuleEngineService ruleEngineService = DynamicRenderServiceHolder.getRuleEngineService();
        if (ruleEngineService == null || !ruleEngineService.isEnable()) {
            return null;
        }
        if (!isSplashValueRuleEnabled(slotKey)) {
            return null;
        }
        try {
            JSONObject inputData = new JSONObject();
            inputData.put("slot_key", slotKey);
            RuleDataProvider ruleDataProvider = ruleEngineService.getDataProvider();
            // A null data provider skips the rest and returns null. A non-JSONObject result from
            // sadv_adk_query is logged and replaced by an empty object, so evaluation still runs.
            if (ruleDataProvider != null) {
                Object rulePriceData = ruleDataProvider.provide("sadv_adk_query", inputData, null);
                JSONObject priceData = null;
                if (rulePriceData instanceof JSONObject) {
                    priceData = (JSONObject) rulePriceData;
                } else {
                    RunLog.e("Noah-RuleEngine", "getAdEstimatedPrice get data error: " + slotKey);
                }
                if (priceData == null) {
                    priceData = new JSONObject();
                }

                if (RuleInputHelper.isCommonParamsEnabled(slotKey)) {
                    RuleInputHelper.fillSlotParams(priceData, slotKey);
                } else {
                    priceData.put(RuleEngineKeys.SLOT_KEY, slotKey);
                }

                addUserInfo(slotKey, priceData);

                // Caller extras are applied last and overwrite same-named keys from the provider
                // data, slot fields or user info.
                if (!CollectionUtils.isEmpty(extraParmas)) {
                    Set<Map.Entry<String, Object>> extraEntitySet = extraParmas.entrySet();
                    for (Map.Entry<String, Object> entry : extraEntitySet) {
                        priceData.put(entry.getKey(), entry.getValue());
                    }
                }

                RuleConfigManager configManager = ruleEngineService.getConfigManager();
                if (configManager != null) {
                    configManager.onError(slotKey);
                }

                // No request is passed. Any Number result is widened to double; for example, an
                // Integer 15 returns 15.0, while a String is logged and yields null.
                Object value = ruleEngineService.evaluate(null, slotKey, "ad_get_value_estimate", priceData);
                if (value instanceof Number) {
                    return ((Number) value).doubleValue();
                } else {
                    RunLog.e("Noah-RuleEngine", "getAdEstimatedPrice result does not meet expectations " + slotKey);
                }
            }
        } catch (Throwable e) {
            RunLog.e("Noah-RuleEngine", "getAdEstimatedPrice error", e);
        }
        return null;
    }

    /**
     * User info is added unless the slot sets splash_value_rule_add_user_info to 0. The user tag
     * and level come from the host's common params and are used only when that object is a
     * HashMap. Errors are logged, not thrown.
     */
    @Nullable
    private static void addUserInfo(@NonNull String slotKey, @NonNull JSONObject jsonObject) {
        try {
            if (AdServiceManager.getAdContext().getSlotConfig().getIntConfig(slotKey, "splash_value_rule_add_user_info", 1) == 0) {
                return;
            }

            Object uCTagObj = AdContext.getCommonParam(IAdCommonParamProvider.AppCommonParamsMethod.GET_UC_USER_TAG.toString());
            if (uCTagObj instanceof HashMap) {
                HashMap<String, String> uCTagMap = (HashMap<String, String>) uCTagObj;
                String userTag = uCTagMap.get(IAdCommonParamProvider.AppCommonParamsKey.UC_USER_TAG.toString());
                String userLevel = uCTagMap.get(IAdCommonParamProvider.AppCommonParamsKey.UC_USER_LEVEL.toString());
                jsonObject.put("user_tag", userTag);
                jsonObject.put("user_level", userLevel);
            }
        } catch (Throwable e) {
            RunLog.e("Noah-RuleEngine", "getAdEstimatedPrice error", e);
        }
    }

    /**
     * Callback that delivers a map of string preload entries, which may be null.
     */
    public interface ResultCallback {
        void onResult(@Nullable Map<String, String> preload);
    }
}
