/*
 * Extends the base price rule to feed the floor-price model. It names that model, reports itself
 * enabled by default, and adds to the base input JSON the app's user level and tag and, when set,
 * the splash sensitivity.
 */
package com.elravo.sdk.business.ruleengine;

import androidx.annotation.Nullable;

import com.elravo.sdk.business.adn.adapter.AdnAdapter;

import java.util.Map;

import org.json.JSONObject;

public class FloorPriceRule extends AdPriceRule {

    public static final String FLOOR_PRICE_MODEL_NAME = "floor_price_model";

    @Nullable
    @Override
    protected JSONObject buildInputData(AdnAdapter adnAdapter, Object... extra) {
        JSONObject jsonObject = super.buildInputData(adnAdapter);
        if (jsonObject != null) {
            try {
                String userLevel = "";
                String userTag = "";
                String userLevelKey = "user_level";
                String userTagKey = "user_tag";

                // The "" defaults survive only when appParams is null. A present map with a
                // missing key yields null, and org.json's put with a null value removes that key
                // instead of writing it.
                Map<String, String> appParams = adnAdapter.getAdRequest().getRequestInfo()
                        .appParams;
                if (appParams != null) {
                    userTag = appParams.get(userTagKey);
                    userLevel = appParams.get(userLevelKey);
                }

                // Any exception thrown from here down is swallowed, so the object keeps whatever
                // fields were put before the failure.
                jsonObject.put("cms_user_level", userLevel);
                jsonObject.put("cms_user_tag", userTag);
                // -1 marks an unset sensitivity, so the key is left out rather than sent as -1.
                if (adnAdapter.getAdData().getSplSens() != -1) {
                    jsonObject.put(RuleEngineKeys.SPL_SENS, adnAdapter.getAdData().getSplSens());
                }
            } catch (Exception e) {
            }
        }
        // A null result from the base builder is returned as is, without the user fields.
        return jsonObject;
    }

    @Nullable
    @Override
    protected String getModelName() {
        return FLOOR_PRICE_MODEL_NAME;
    }

    @Override
    public boolean isEnabledByDefault() {
        return true;
    }
}
