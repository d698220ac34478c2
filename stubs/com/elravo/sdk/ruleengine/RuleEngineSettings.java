// Stand-in for the ad SDK's rule-engine switches (the rule engine is not in the tree and no registry
// serves it): read from the shared ad config. The engine itself is absent, so it stays off unless the
// config turns it on.
package com.elravo.sdk.ruleengine;

import com.elravo.sdk.service.AdServiceManager;

public class RuleEngineSettings {

    /** How long stored rule-engine records live (ms); 24 hours unless configured. */
    private static final int DEFAULT_EXPIRE_MS = 24 * 60 * 60 * 1000;
    /** Most records kept per slot unless configured. */
    private static final int DEFAULT_MAX_RECORD_COUNT = 100;

    public static boolean isEnabled() {
        return AdServiceManager.getAdContext().getConfig().getInt("rule_engine_enable", 0) == 1;
    }

    /** Whether a slot flagged for online config must wait for it instead of a local fallback. */
    public static boolean isOnlineConfigRequired() {
        return AdServiceManager.getAdContext().getConfig().getInt("rule_engine_online_config_required", 0) == 1;
    }

    public static int getExpireMs() {
        return AdServiceManager.getAdContext().getConfig().getInt("rule_engine_record_expire_ms", DEFAULT_EXPIRE_MS);
    }

    public static int getMaxRecordCount() {
        return AdServiceManager.getAdContext().getConfig().getInt("rule_engine_record_max_count", DEFAULT_MAX_RECORD_COUNT);
    }
}
