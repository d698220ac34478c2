/*
 * Creates a SnapshotInitStat from four numeric map entries, "ssiz", "siti", "sire" and "sibd",
 * each defaulting to 0, followed by the "key" string, which becomes empty when absent.
 */
package com.uc.webview.stats;

import com.uc.webview.internal.stats.BaseStat;
import com.uc.webview.internal.stats.StatFactory;

import java.util.Map;

public final class SnapshotInfoStatsFactory implements StatFactory {

    @Override
    public final BaseStat create(Map map) {
        String key = (String) map.get("key");
        return new SnapshotInitStat(StatsUtils.getLongOrDefault(map, "ssiz", 0L),
                StatsUtils.getLongOrDefault(map, "siti", 0L),
                StatsUtils.getLongOrDefault(map, "sire", 0L),
                StatsUtils.getLongOrDefault(map, "sibd", 0L),
                key == null ? "" : key);
    }
}
