/*
 * Builds an SdkPvStats from the "pvt", "pvu", "pvs" and "pvi" keys, in that constructor order.
 * Each is parsed as a long that defaults to 0 when missing or unparseable.
 */
package com.uc.webview.stats;

import com.uc.webview.internal.stats.StatsRecord;
import com.uc.webview.internal.stats.StatsRecordFactory;

import java.util.Map;

public final class SdkPvStatsFactory implements StatsRecordFactory {
    @Override
    public final StatsRecord create(Map data) {
        return new SdkPvStats(StatsUtils.getLongOrDefault(data, "pvt", 0), StatsUtils.getLongOrDefault(data, "pvu", 0), StatsUtils.getLongOrDefault(data, "pvs", 0), StatsUtils.getLongOrDefault(data, "pvi", 0));
    }
}
