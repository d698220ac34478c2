/*
 * Holds the shared steps for running one rule model through the rule engine service. evaluate
 * checks that the subclass names a model, that the service exists and is enabled, and then calls
 * the service synchronously. The service gets the input map from buildInputData. Subclasses choose
 * the model name, whether they are supported, and what extra input fields they add.
 */
package com.elravo.sdk.business.ruleengine;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.elravo.sdk.business.adn.adapter.AdnAdapter;
import com.elravo.sdk.service.DynamicRenderServiceHolder;

import org.json.JSONObject;

public abstract class AbstractRuleModel {
    public static final String TAG = "BusinessRuler";

    /**
     * Returning null makes evaluate stop with code -403 before the service is looked up.
     */
    @Nullable
    protected abstract String getModelName();

    /**
     * False by default; RuleEngineManager hands out a rule only when this returns true.
     */
    public boolean isSupported() {
        return false;
    }

    /** Whether the model runs when the config says nothing about it; rules that do say so. */
    public boolean isEnabledByDefault() {
        return false;
    }

    @Nullable
    protected JSONObject buildInputData(AdnAdapter adnAdapter, Object... params) {
        try {
            JSONObject jsonObject = null;
            // This check reads the slot key from the ad request, while the fallback below reads it
            // from the adn info. createAdapterInputData always returns a new object, so the
            // fallback runs only when the config turns common params off.
            if (RuleInputHelper.isCommonParamsEnabled(adnAdapter.getAdRequest().getSlotKey())) {
                jsonObject = RuleInputHelper.createAdapterInputData(adnAdapter);
            }
            if (jsonObject == null) {
                jsonObject = new JSONObject();
                jsonObject.put("slot_key", adnAdapter.getAdnInfo().getSlotKey());
                jsonObject.put("app_id", adnAdapter.getAdRequest().getAppKey());
                jsonObject.put("adn_id", adnAdapter.getAdnInfo().getAdnId());
                jsonObject.put("placement_id", adnAdapter.getAdnInfo().getPlacementId());
            }

            return jsonObject;
        } catch (Exception ignored) {
        }
        // Any exception, such as a missing request or adn info, gives null rather than a partly
        // filled object.
        return null;
    }


    /**
     * Codes are -403 for no model name, -401 for no service and -402 for a disabled service.
     * Otherwise the service's raw result is stored, null included.
     */
    @NonNull
    public RuleResult evaluate(AdnAdapter adnAdapter, Object... data) {
        RuleResult result = new RuleResult();
        String modelName = getModelName();
        if (modelName == null) {
            result.reset(-403, null);
            return result;
        }
        RuleEngineService ruleEngineService = DynamicRenderServiceHolder.getRuleEngineService();
        if (ruleEngineService == null) {
            result.reset(-401, null);
            logError("err,NoahRuleEngineService null");
            return result;
        }
        if (!ruleEngineService.isEnable()) {
            result.reset(-402, null);
            logError("err,NoahRuleEngineService disable");
            return result;
        }
        Object object = ruleEngineService.evaluate(adnAdapter.getAdRequest(), adnAdapter.getAdRequest().getSlotKey(), modelName, buildInputData(adnAdapter, data));
        result.setValue(object);
        if (object == null) {
            logError("err, null");
        }
        return result;
    }

    // The message is not written anywhere; only the model name is queried.
    private void logError(String message) {
        getModelName();
    }
}
