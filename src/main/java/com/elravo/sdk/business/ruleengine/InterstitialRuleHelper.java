/*
 * Asks the rule engine, through the fixed model interstitial_click_type_sense_model, for
 * interstitial click type data. It also reads the per-slot config switch for that rule:
 * isClickTypeRuleEnabled reads the switch, and getClickTypeFromRule does the evaluation.
 */
package com.elravo.sdk.business.ruleengine;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.elravo.logger.util.RunLog;
import com.elravo.sdk.business.config.server.AdnInfo;
import com.elravo.sdk.business.engine.AdRequest;
import com.elravo.sdk.service.DynamicRenderServiceHolder;

import java.util.Map;

import org.json.JSONObject;

/**
 * 插屏原点击type 相关规则校验数据处理
 */
public class InterstitialRuleHelper {
    private final static String TAG = "InterstitialRuleEngineAdapter";


    /**
     * Returns null when the input is null, the service is missing or disabled, evaluation throws,
     * or the result is not a Map. A Map result is cast unchecked.
     */
    @Nullable
    public static Map<String, Object> getClickTypeFromRule(@NonNull AdRequest adRequest, @NonNull AdnInfo adnInfo, @Nullable JSONObject inputData) {
        if (inputData == null) {
            RunLog.e("Noah-RuleEngine", "get click type from rule, input data is null, slot: " + adRequest.getSlotKey());
            return null;
        }

        RuleEngineService ruleEngineService = DynamicRenderServiceHolder.getRuleEngineService();
        if (ruleEngineService == null || !ruleEngineService.isEnable()) {
            return null;
        }

        try {
            // Writes into the caller's own object, replacing any slot_key, adn_id, app_key or
            // platform already there. A failure here is logged and evaluation still runs.
            inputData.put("slot_key", adRequest.getSlotKey());
            inputData.put("adn_id", adnInfo.getAdnId());
            inputData.put("app_key", adRequest.getAppKey());
            inputData.put("platform", "android");
        } catch (Throwable e) {
            RunLog.e("Noah-RuleEngine", "get sens data from rule, input data error", e);
        }

        try {
            Object res = ruleEngineService.evaluate(adRequest, adRequest.getSlotKey(), "interstitial_click_type_sense_model", inputData);

            if (res instanceof Map) {
                return (Map<String, Object>) res;
            }

        } catch (Throwable e) {
            RunLog.e("Noah-RuleEngine", "get sens data from rule, input data error", e);
        }

        return null;
    }

    public static boolean isClickTypeRuleEnabled(AdRequest adRequest) {
        if (adRequest == null) {
            return false;
        }

        // The config default 0 keeps the rule off unless the slot's config sets it to exactly 1.
        return 1 == adRequest.getAdContext().getAdConfig()
                .getInt(adRequest.getSlotKey(), "interstitial_click_type_rule_enable", 0);
    }

}
