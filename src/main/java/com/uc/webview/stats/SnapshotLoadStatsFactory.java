/*
 * Builds a SnapshotLoadStats from the "skey", "surl" and "slre" map entries, turning missing
 * strings into empty strings and a missing time into 0.
 */
package com.uc.webview.stats;

import com.uc.webview.internal.stats.BaseStat;
import com.uc.webview.internal.stats.StatFactory;

import java.util.Map;

public final class SnapshotLoadStatsFactory implements StatFactory {

    @Override
    public final BaseStat create(Map map) {
       String key = (String) map.get("skey");
       String url = (String) map.get("surl");
       return new SnapshotLoadStats(key == null ? "" : key,
                url == null ? "" : url,
                StatsUtils.getLongOrDefault(map, "slre", 0L));
    }
}
