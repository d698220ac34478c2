/*
 * Holds a pr_stats record of two numbers, attachTime and totalLoad, and registers its StatType
 * with StatsManager during class initialisation. With no strings, getSize is the 6 characters of
 * the keys _at and _tl plus two digit counts, cached until reset zeroes the cache. toMap always
 * emits both keys.
 */
package com.uc.webview.stats;

import com.uc.webview.internal.stats.Stat;
import com.uc.webview.internal.stats.StatType;
import com.uc.webview.internal.stats.StatsManager;

import java.util.HashMap;

public final class PrStat extends Stat {

    
    public static final StatType prStatsType = new StatType("pr_stats");
    static {
        StatsManager.registerType(prStatsType);
    }

    public PrStat(long attachTime, long totalLoad) {
        this.attachTime = attachTime;
        this.totalLoad = totalLoad;
    }
    
    public long attachTime;
    
    public long totalLoad;
    
    @Override
    public final Stat copy() {
        return new PrStat(attachTime, totalLoad);
    }

    @Override
    public final StatType getType() {
        return prStatsType;
    }

    @Override
    public final int getSize() {
        if (0 == cachedSize) {
            cachedSize = getBaseSize() + StatsUtils.digitCount(attachTime) + StatsUtils.digitCount(totalLoad);
        }
        return cachedSize;
    }

    @Override
    public final void reset() {
        attachTime = 0L;
        totalLoad = 0L;
        cachedSize = 0;
    }

    @Override
    public final HashMap toMap() {
        HashMap data = new HashMap();
        data.put("_at", String.valueOf(attachTime));
        data.put("_tl", String.valueOf(totalLoad));
        return data;
    }

    @Override
    public final int getBaseSize() {
        return 6;
    }

    @Override
    public final String toString() {
        return Stat.format("pr_stats", toMap());
    }

    // The int argument is not used.
    public PrStat(long attachTime, long totalLoad, int ignored) {
        // Sets the same two fields as the two-argument constructor. PrStatFactory builds its
        // records through this form, passing 0 as the third argument.
        this.attachTime = attachTime;
        this.totalLoad = totalLoad;
    }

}
