/*
 * Turns a raw map into a CanvasStats, reading "ac", "sm" and "pc" as longs with 0 as the default
 * and "ph" as the phase, empty when missing.
 */
package com.uc.webview.stats;

import com.uc.webview.internal.stats.BaseStat;
import com.uc.webview.internal.stats.StatFactory;

import java.util.Map;

public final class CanvasStatsFactory implements StatFactory {

    @Override
    public final BaseStat create(Map map) {
       String phase = (String) map.get("ph");
       return new CanvasStats(StatsUtils.getLongOrDefault(map, "ac", 0L),
                phase == null ? "" : phase,
                StatsUtils.getLongOrDefault(map, "sm", 0L),
                StatsUtils.getLongOrDefault(map, "pc", 0L));
    }
}
