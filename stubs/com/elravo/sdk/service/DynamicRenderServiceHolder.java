// Stand-in for the ad SDK's service holder (the SDK is not in the tree and no registry serves it): the
// rule-engine service the host registered; none is registered in this build, so callers see null and
// skip rule evaluation.
package com.elravo.sdk.service;

import com.elravo.sdk.business.ruleengine.RuleEngineService;

public class DynamicRenderServiceHolder {

    private static volatile RuleEngineService sRuleEngineService;

    public static RuleEngineService getRuleEngineService() {
        return sRuleEngineService;
    }

    public static void setRuleEngineService(RuleEngineService service) {
        sRuleEngineService = service;
    }
}
