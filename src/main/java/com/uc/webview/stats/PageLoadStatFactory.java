/*
 * Turns a map into a V8AotStats by reading sixteen numeric entries and the purl string and passing
 * them positionally to its constructor.
 */
package com.uc.webview.stats;

import com.uc.webview.internal.stats.Stat;
import com.uc.webview.internal.stats.StatFactory;

import java.util.Map;

public final class PageLoadStatFactory implements StatFactory {

    @Override
    public final Stat create(Map map) {
        // A missing purl becomes an empty string, while a non-String value fails the cast.
        String pageUrl = (String)map.get("purl");
        if (null == pageUrl) {
            pageUrl = "";
        }
        // The purl string sits seventh, after tal, suc, neww, otal, osuc and oupd and before the
        // ten counters js to afl. Every number is read with 0 as its default.
        return new V8AotStats(
                StatsUtils.getLongOrDefault(map, "tal", 0), StatsUtils.getLongOrDefault(map, "suc", 0), StatsUtils.getLongOrDefault(map, "neww", 0), 
                StatsUtils.getLongOrDefault(map, "otal", 0), StatsUtils.getLongOrDefault(map, "osuc", 0), StatsUtils.getLongOrDefault(map, "oupd", 0), pageUrl, 

                StatsUtils.getLongOrDefault(map, "js", 0), StatsUtils.getLongOrDefault(map, "ctc", 0), StatsUtils.getLongOrDefault(map, "hmc", 0),
                StatsUtils.getLongOrDefault(map, "tcc", 0), StatsUtils.getLongOrDefault(map, "hcc", 0), StatsUtils.getLongOrDefault(map, "tuc", 0),
                StatsUtils.getLongOrDefault(map, "huc", 0), StatsUtils.getLongOrDefault(map, "ncc", 0), StatsUtils.getLongOrDefault(map, "hac", 0),
                StatsUtils.getLongOrDefault(map, "afl", 0));
    }

}
