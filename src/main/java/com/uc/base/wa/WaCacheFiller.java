/*
 * Adapts a WaEvent to ConditionResult: tag lookups read the event's tags by key, and body filling
 * asks the event to fill the map using the protocol key configured under configKey.
 */
package com.uc.base.wa;

import java.util.HashMap;

import com.uc.base.wa.config.WaConfig;
import wacore.ConditionResult;

class WaCacheFiller implements ConditionResult {
    final WaEvent cache;
    final String configKey;

    WaCacheFiller(WaEvent cache, String configKey) {
        this.cache = cache;
        this.configKey = configKey;
    }

    @Override
    public String getValue(String key) {
        return this.cache.getTag(key);
    }

    @Override
    public void fillBody(HashMap<String, String> body) {
        String protoKey = WaConfig.get(this.configKey).getProtoKey();
        this.cache.fillBody(WaEntry.context, body, protoKey);
    }
}
