/*
 * Holds a list of AdnInfo configs by reference and writes server prices into those same objects,
 * so every holder of the list sees the new eCPM values.
 */
package com.elravo.sdk.business.fetchad;

import androidx.annotation.NonNull;

import com.elravo.sdk.business.config.server.AdnInfo;

import java.util.List;
import java.util.Map;

/**
 * 原始广告位配置持有者
 *
 */
public class AdnConfigHolder {

    private final List<AdnInfo> adnConfigs;

    public AdnConfigHolder(@NonNull List<AdnInfo> originalList) {
        this.adnConfigs = originalList;
    }

    public void applyPrices(Map<Integer, Double> prices) {
        if (prices == null || prices.isEmpty()) {
            return;
        }

        for (AdnInfo adnInfo : adnConfigs) {
            Double ecpm = prices.get(adnInfo.getAdnId());
            // The negated test rejects NaN as well as negatives, so only prices of zero or more
            // are applied, and configs with no price entry keep their current eCPM.
            if (ecpm == null || !(ecpm >= 0.0)) {
                continue;
            }

            adnInfo.setEcpm(ecpm);
        }
    }

    public List<AdnInfo> getAdnConfigs() {
        return adnConfigs;
    }
}
