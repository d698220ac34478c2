/*
 * Builds a BlockSubresStats from a raw map whose keys lack the leading underscore that toMap adds,
 * for example "sz" against "_sz". Missing strings become empty strings and missing numbers fall
 * back to 0.
 */
package com.uc.webview.stats;

import com.uc.webview.internal.stats.BaseStat;
import com.uc.webview.internal.stats.StatFactory;

import java.util.Map;

public final class BlockSubresStatsFactory implements StatFactory {

    @Override
    public final BaseStat create(Map map) {
       // Each value is cast to String, so a non-String entry throws ClassCastException.
       String rule = (String) map.get("rule");
       String url = (String) map.get("url");
       String suffix = (String) map.get("suf");
       String mimeType = (String) map.get("mt");
       String referrer = (String) map.get("rf");
       String dataType = (String) map.get("dt");
       return new BlockSubresStats(StatsUtils.getLongOrDefault(map, "sz", 0L),
                StatsUtils.getLongOrDefault(map, "am", 0L),
                rule == null ? "" : rule,
                url == null ? "" : url,
                suffix == null ? "" : suffix,
                mimeType == null ? "" : mimeType,
                referrer == null ? "" : referrer,
                dataType == null ? "" : dataType);
    }
}
