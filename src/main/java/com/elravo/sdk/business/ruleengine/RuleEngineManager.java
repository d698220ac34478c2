/*
 * Process-wide registry that creates rule models by id on first use and runs them against an ad
 * adapter. evaluateRule looks the rule up through getRule and calls its evaluate. Lookup failures
 * become result codes.
 */
package com.elravo.sdk.business.ruleengine;

import androidx.annotation.Nullable;

import com.elravo.sdk.business.adn.adapter.AdnAdapter;

import java.util.concurrent.ConcurrentHashMap;

public class RuleEngineManager {

    /**
     * Keyed by model id; holds only rules that getRule built, never null values.
     */
    private final ConcurrentHashMap<String, AbstractRuleModel> rules = new ConcurrentHashMap<>();

    private static final class InstanceHolder {
        private final static RuleEngineManager INSTANCE = new RuleEngineManager();
    }

    public static RuleEngineManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Gives -501 when getRule returns null, which covers unknown ids and unsupported rules.
     * adnAdapter must be non-null, since the format call reads its adn info.
     */
    public RuleResult evaluateRule(String ruleModelId, AdnAdapter adnAdapter, Object... data) {
        long start = System.currentTimeMillis();
        AbstractRuleModel rule = getRule(ruleModelId);

        RuleResult result = new RuleResult();
        if (rule == null) {
            result.reset(-501, null);
        } else if (rule.isSupported()) {
            result = rule.evaluate(adnAdapter, data);
        } else {
            result.reset(-404, "");
        }
        long cost = System.currentTimeMillis() - start;

        String.format("evaluateRule:%s,adn_id:%d,result:%s, cost:%d ms", ruleModelId,
                adnAdapter.getAdnInfo().getAdnId(), result.toLogString(), cost);

        return result;
    }

    @Nullable
    public AbstractRuleModel getRule(String ruleModelId) {
        AbstractRuleModel rule = null;
        // ConcurrentHashMap rejects a null id here with NullPointerException. An unknown id builds
        // nothing, stores nothing and yields null on every call.
        if (!this.rules.containsKey(ruleModelId)) {
            switch (ruleModelId) {
                case ModifyPriceRule.MODEL_ID:
                    rule = new ModifyPriceRule();
                    break;
                case "hc_second_price_return_model":
                    rule = new HcSecondPriceReturnRule();
                    break;
                case "floor_price_model":
                    rule = new FloorPriceRule();
                    break;
            }
            if (rule != null) {
                this.rules.put(ruleModelId, rule);
            }
        }

        rule = this.rules.get(ruleModelId);
        if (rule == null || !rule.isSupported()) {
            rule = null;
        }
        return rule;
    }
}
