/*
 * Creates a PrStat from the at and tl entries of a map, reading each with 0 as its default.
 */
package com.uc.webview.stats;

import com.uc.webview.internal.stats.Stat;
import com.uc.webview.internal.stats.StatFactory;

import java.util.Map;

public final class PrStatFactory implements StatFactory {

    @Override
    public final Stat create(Map map) {
        return new PrStat(StatsUtils.getLongOrDefault(map, "at", 0), StatsUtils.getLongOrDefault(map, "tl", 0), 0);
    }

}
