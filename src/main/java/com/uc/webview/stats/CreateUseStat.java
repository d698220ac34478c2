/*
 * Holds one cre_use record of two longs and a host string, registering its StatType with
 * StatsManager during class initialisation. toMap exposes the values under the keys _t, _u and _h.
 * The host is capped at 1024 characters, and getSize caches its estimate until reset zeroes the
 * cache.
 */
package com.uc.webview.stats;

import com.uc.webview.internal.stats.Stat;
import com.uc.webview.internal.stats.StatType;
import com.uc.webview.internal.stats.StatsManager;

import java.util.HashMap;

public final class CreateUseStat extends Stat {

    
    public static final StatType createUseType = new StatType("cre_use");
    static {
        StatsManager.registerType(createUseType);
    }

    public CreateUseStat(String host, long time, long usage) {
        this.time = time;
        this.usage = usage;
        // Only the host is shortened: a 2000-character host keeps its first 1024 characters, while
        // time and usage are stored as given.
        this.host = null != host && host.length() > 1024 ? host.substring(0, 1024) : host;
    }
    
    public long time;
    
    public long usage;
    
    public String host;
    
    @Override
    public final Stat copy() {
        return new CreateUseStat(host, time, usage);
    }

    @Override
    public final StatType getType() {
        return createUseType;
    }

    @Override
    public final int getSize() {
        if (0 == cachedSize) {
            cachedSize = getBaseSize() + StatsUtils.digitCount(time) + StatsUtils.digitCount(usage) + StatsUtils.stringLength(host);
        }
        return cachedSize;
    }

    @Override
    public final void reset() {
        time = 0L;
        usage = 0L;
        host = null;
        cachedSize = 0;
    }

    @Override
    public final HashMap toMap() {
        HashMap data = new HashMap();
        data.put("_t", String.valueOf(time));
        data.put("_u", String.valueOf(usage));
        data.put("_h", null == host ? "" : host);
        return data;
    }

    @Override
    public final int getBaseSize() {
        // 6 matches the total length of the keys _t, _u and _h.
        return 6;
    }

    @Override
    public final String toString() {
        return Stat.format("cre_use", toMap());
    }

}
