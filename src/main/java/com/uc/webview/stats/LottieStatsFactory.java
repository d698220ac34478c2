/*
 * Builds a LottieStats from a raw map that uses the toMap key names without the leading
 * underscore. Missing strings become empty strings, so the result never holds null strings, and
 * each of the fourteen numbers is read through StatsUtils.getLongOrDefault with 0 as the fallback.
 */
package com.uc.webview.stats;

import com.uc.webview.internal.stats.BaseStat;
import com.uc.webview.internal.stats.StatFactory;

import java.util.Map;

public final class LottieStatsFactory implements StatFactory {

    @Override
    public final BaseStat create(Map map) {
        // The casts throw ClassCastException if an entry is present but is not a String.
        String version = (String) map.get("ver");
        String sdkVersion = (String) map.get("sv");
        String url = (String) map.get("url");
        // The arguments follow the constructor order exactly: the three strings, then the longs
        // from "jl" through "rr"; reordering any two longs would still compile.
        return new LottieStats(
                version == null ? "" : version,
                sdkVersion == null ? "" : sdkVersion,
                url == null ? "" : url,
                StatsUtils.getLongOrDefault(map, "jl", 0L),
                StatsUtils.getLongOrDefault(map, "js", 0L),
                StatsUtils.getLongOrDefault(map, "ja", 0L),
                StatsUtils.getLongOrDefault(map, "al", 0L),
                StatsUtils.getLongOrDefault(map, "bs", 0L),
                StatsUtils.getLongOrDefault(map, "dd", 0L),
                StatsUtils.getLongOrDefault(map, "id", 0L),
                StatsUtils.getLongOrDefault(map, "fd", 0L),
                StatsUtils.getLongOrDefault(map, "ff", 0L),
                StatsUtils.getLongOrDefault(map, "t2", 0L),
                StatsUtils.getLongOrDefault(map, "fr", 0L),
                StatsUtils.getLongOrDefault(map, "ex", 0L),
                StatsUtils.getLongOrDefault(map, "ac", 0L),
                StatsUtils.getLongOrDefault(map, "rr", 0L));
    }
}
