/*
 * Runs the modify_price_and_priority_model rule on each adapter and writes the returned price and
 * priority into the adapter's params. Each value it overwrites is logged as JSON under
 * before_rule_params. execute always reports success; adapters whose rule is invalid or whose
 * values cannot be read are left unchanged.
 */
package com.elravo.sdk.business.fetchad.comps;

import com.elravo.sdk.business.adn.adapter.AdnAdapter;
import com.elravo.sdk.business.engine.AdRequest;
import com.elravo.sdk.business.ruleengine.RuleEngineManager;
import com.elravo.sdk.business.ruleengine.RuleResult;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 根据定义的规则修改价格和优先级。
 */
public class ModifyPriceAndPriorityComp implements BusinessComp {
    public final static String PRICE_PRIORITY_COMP_NAME = "modify_price_and_priority";
    private static final String RULE_PARAMS_KEY = "before_rule_params";


    /**
     * Only positive values that differ from the current one are written. Example: with getPrice at
     * 2.0, a rule price of 3 puts 3.0 under param 105 and records price 2.0; a rule price of 0 or
     * 2 changes nothing.
     */
    protected void applyPriceAndPriority(AdnAdapter adnAdapter, double price, double priority) {
        double originalPrice = adnAdapter.getPrice();
        // 为0和负数的时候不更新price
        if (price > 0 && originalPrice != price) {
            adnAdapter.getParams().put(105, price);
            recordRuleParam(adnAdapter, "price", originalPrice);
        }

        double originalPriority = adnAdapter.getParams().getPriority();
        if (priority > 0 && originalPriority != priority) {
            adnAdapter.getParams().put(1047, priority);
            recordRuleParam(adnAdapter, "priority", originalPriority);
        }
    }

    @Override
    public boolean isEnabled(AdRequest adRequest) {
        // Enabled only when the slot's na_price_adn_priority_modify config is exactly 1; a missing
        // setting defaults to 0.
        return adRequest.getAdContext().getConfigManager().getInt(adRequest.getSlotKey(), "na_price_adn_priority_modify", 0) == 1;
    }

    @Override
    public BusinessResult execute(AdRequest adRequest, List<AdnAdapter> adnAdapters) {
        BusinessResult result = new BusinessResult();
        result.success = true;
        for (AdnAdapter adnAdapter : adnAdapters) {
            RuleResult ruleResult = RuleEngineManager.getInstance().evaluateRule("modify_price_and_priority_model", adnAdapter);
            if (ruleResult.isValid() && ruleResult.getValue() instanceof HashMap) {
                try {
                    HashMap<String, Integer> rs = (HashMap<String, Integer>) ruleResult.getValue();
                    // Both map values are unboxed before the call, so a missing key or a
                    // non-Integer value throws and the catch skips this adapter before anything is
                    // written.
                    applyPriceAndPriority(adnAdapter, rs.get("price"), rs.get("priority"));
                } catch (Exception ignored) {
                }
            }
        }
        return result;
    }

    @Override
    public String getName() {
        return PRICE_PRIORITY_COMP_NAME;
    }

    @Override
    public String getModelName() {
        return "";
    }

    @Override
    public int getOrder() {
        return 0;
    }

    /**
     * Merges into the JSON already stored, so recording price and then priority gives
     * {"price":2.0,"priority":1.0}; a stored string that does not parse throws, and nothing is
     * recorded.
     */
    protected void recordRuleParam(AdnAdapter adnAdapter, String key, Double value) {
        Map<String, String> params = adnAdapter.getParams().getStrings();
        try {
            JSONObject ruleParamJson = null;
            if (params != null) {
                String ruleParams = params.get(RULE_PARAMS_KEY);
                if (ruleParams != null) {
                    ruleParamJson = new JSONObject(ruleParams);
                }
            }
            if (ruleParamJson == null) {
                ruleParamJson = new JSONObject();
            }
            ruleParamJson.put(key, value);
            adnAdapter.getParams().putString(RULE_PARAMS_KEY, ruleParamJson.toString());
        } catch (Exception ignored) {
        }

    }
}
