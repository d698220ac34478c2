/*
 * Builds a BfCacheV2Stats from a string map by parsing seventeen keys with
 * StatsUtils.getLongOrDefault, in exactly the order of the BfCacheV2Stats constructor parameters.
 * A missing key, or a value that does not parse as a long, becomes 0. So a partial or malformed
 * map still produces a record and raises no error.
 */
package com.uc.webview.stats;

import com.uc.webview.internal.stats.StatsRecord;
import com.uc.webview.internal.stats.StatsRecordFactory;

import java.util.Map;

public final class BfCacheV2StatsFactory implements StatsRecordFactory {
    @Override
    public final StatsRecord create(Map data) {
        return new BfCacheV2Stats(StatsUtils.getLongOrDefault(data, "pv", 0), StatsUtils.getLongOrDefault(data, "ec", 0), StatsUtils.getLongOrDefault(data, "ns", 0), StatsUtils.getLongOrDefault(data, "er", 0), StatsUtils.getLongOrDefault(data, "fr", 0), StatsUtils.getLongOrDefault(data, "rp", 0), StatsUtils.getLongOrDefault(data, "sk", 0), StatsUtils.getLongOrDefault(data, "nn", 0), StatsUtils.getLongOrDefault(data, "ul", 0), StatsUtils.getLongOrDefault(data, "rr", 0), StatsUtils.getLongOrDefault(data, "bf", 0), StatsUtils.getLongOrDefault(data, "hc", 0), StatsUtils.getLongOrDefault(data, "mc", 0), StatsUtils.getLongOrDefault(data, "pc", 0), StatsUtils.getLongOrDefault(data, "rd", 0), StatsUtils.getLongOrDefault(data, "ps", 0), StatsUtils.getLongOrDefault(data, "pr", 0));
    }
}
