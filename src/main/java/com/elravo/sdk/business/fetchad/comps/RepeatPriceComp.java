/*
 * Checks whether each adapter repeats one already tracked by RepeatManager and whether that
 * earlier adapter was rewarded, then passes both flags to the rule engine. It applies the returned
 * price and priority through the parent's rules. It then records both flags as 1.0 or 0.0 in
 * before_rule_params.
 */
package com.elravo.sdk.business.fetchad.comps;

import com.elravo.sdk.business.adn.adapter.AdnAdapter;
import com.elravo.sdk.business.adn.adapter.RewardedAdapter;
import com.elravo.sdk.business.engine.AdRequest;
import com.elravo.sdk.business.repeat.RepeatManager;
import com.elravo.sdk.business.repeat.RepeatShowGuard;
import com.elravo.sdk.business.ruleengine.RuleEngineManager;
import com.elravo.sdk.business.ruleengine.RuleResult;

import java.util.HashMap;
import java.util.List;

/**
 * 根据广告是否重复出现及是否已发奖，按规则修改当前广告对象的价格和优先级。
 */
public class RepeatPriceComp extends ModifyPriceAndPriorityComp {
    public final static String REPEAT_PRICE_COMP_NAME = "modify_repeat_ad_price";

    private final RepeatManager repeatManager;

    public RepeatPriceComp() {
        // Fetched once at construction and reused by every execute call; BusinessCompManager keeps
        // one instance per name.
        repeatManager = RepeatShowGuard.getInstance().getRepeatManager();
    }

    @Override
    public String getName() {
        return REPEAT_PRICE_COMP_NAME;
    }

    @Override
    public boolean isEnabled(AdRequest adRequest) {
        // Controlled by the slot's na_repeat_price_modify config, separately from the parent's
        // flag.
        return adRequest.getAdContext().getConfigManager().getInt(adRequest.getSlotKey(), "na_repeat_price_modify", 0) == 1;
    }

    @Override
    public BusinessResult execute(AdRequest adRequest, List<AdnAdapter> adnAdapters) {
        BusinessResult result = new BusinessResult();
        result.success = true;
        for (AdnAdapter adnAdapter : adnAdapters) {
            boolean isShowedBefore = false;
            boolean isRewarded = false;
            AdnAdapter targetAdnAdapter = repeatManager.findRepeatAdapter(adnAdapter.getRepeatKey(), adnAdapter);
            if (targetAdnAdapter != null) {
                isShowedBefore = true;
                // isRewarded stays false unless a matching adapter was found and it is a
                // RewardedAdapter.
                if (targetAdnAdapter instanceof RewardedAdapter) {
                    isRewarded = ((RewardedAdapter) targetAdnAdapter).isRewarded();
                }
            }

            RuleResult ruleResult = RuleEngineManager.getInstance().evaluateRule("modify_price_and_priority_model", adnAdapter,
                    isShowedBefore, isRewarded);

            if (ruleResult.isSuccess() && ruleResult.getResult() instanceof HashMap) {
                try {
                    HashMap<String, Integer> rs = (HashMap<String, Integer>) ruleResult.getResult();
                    applyPriceAndPriority(adnAdapter, rs.get("price"), rs.get("priority"));

                    // The flags are recorded whenever the rule succeeded and both values unboxed,
                    // even if price and priority were left unchanged.
                    recordRuleParam(adnAdapter, "repeat", isShowedBefore ? 1D : 0D);
                    recordRuleParam(adnAdapter, "rewarded", isRewarded ? 1D : 0D);

                } catch (Exception ignored) {
                }
            }
        }
        return result;
    }
}
