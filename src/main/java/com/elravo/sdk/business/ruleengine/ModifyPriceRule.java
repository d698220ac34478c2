/*
 * Marks the AdPriceRule input as supported for modify_price_and_priority_model and adds repeat and
 * rewarded flags taken from the caller's params.
 */
package com.elravo.sdk.business.ruleengine;

import androidx.annotation.Nullable;

import com.elravo.sdk.business.adn.adapter.AdnAdapter;

import org.json.JSONObject;

public class ModifyPriceRule extends AdPriceRule {

    public final static String MODEL_ID = "modify_price_and_priority_model";

    @Override
    public boolean isSupported() {
        return true;
    }

    @Nullable
    @Override
    protected JSONObject buildInputData(AdnAdapter adnAdapter, Object... params) {
        JSONObject inputData = super.buildInputData(adnAdapter);
        if (inputData == null) {
            return null;
        }
        try {
            // Needs at least two params: params[0] sets repeat and params[1] sets rewarded, each
            // as "1" or "0". A non-Boolean slot is skipped, e.g. (true, null) writes only
            // repeat="1".
            if (params != null && params.length >= 2) {
                if (params[0] instanceof Boolean) {
                    inputData.put("repeat", (Boolean) params[0] ? "1" : "0");
                }
                if (params[1] instanceof Boolean) {
                    inputData.put("rewarded", (Boolean) params[1] ? "1" : "0");
                }
            }
        } catch (Exception ignored) {
        }
        return inputData;
    }

    @Nullable
    @Override
    protected String getModelName() {
        return MODEL_ID;
    }
}
