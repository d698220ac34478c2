/*
 * Rebuilds a V8Stat from a map whose keys are the toMap keys without their leading underscore,
 * such as purl, js and rc_o. A missing URL becomes an empty string, and every counter is read with
 * 0 as its default. A map lacking some counter keys therefore still yields a record with all 29
 * counters set.
 */
package com.uc.webview.stats;

import com.uc.webview.internal.stats.Stat;
import com.uc.webview.internal.stats.StatFactory;

import java.util.Map;

public final class V8StatFactory implements StatFactory {

    @Override
    public final Stat create(Map map) {
        // A non-String value under purl or jurl fails the cast with ClassCastException.
        final String pUrlText = (String)map.get("purl");
        final String jUrlText = (String)map.get("jurl");
        // The 29 counter reads must stay in constructor order, js first and cin last. They are all
        // long, so a misplaced read still compiles but fills the wrong counter.
        return new V8Stat(null == pUrlText ? "" : pUrlText, null == jUrlText ? "" : jUrlText, 
            StatsUtils.getLongOrDefault(map, "js", 0), StatsUtils.getLongOrDefault(map, "ctc", 0), StatsUtils.getLongOrDefault(map, "hmc", 0), 
            StatsUtils.getLongOrDefault(map, "tcc", 0), StatsUtils.getLongOrDefault(map, "hcc", 0), StatsUtils.getLongOrDefault(map, "tuc", 0), 
            StatsUtils.getLongOrDefault(map, "huc", 0), StatsUtils.getLongOrDefault(map, "ncc", 0), StatsUtils.getLongOrDefault(map, "hac", 0), 

            StatsUtils.getLongOrDefault(map, "afl", 0), StatsUtils.getLongOrDefault(map, "ccs", 0), StatsUtils.getLongOrDefault(map, "ucs", 0), 
            StatsUtils.getLongOrDefault(map, "pp", 0), StatsUtils.getLongOrDefault(map, "cc", 0), StatsUtils.getLongOrDefault(map, "ccc", 0), 
            StatsUtils.getLongOrDefault(map, "ccu", 0), StatsUtils.getLongOrDefault(map, "ccp", 0), StatsUtils.getLongOrDefault(map, "ct", 0), 
            StatsUtils.getLongOrDefault(map, "co", 0), StatsUtils.getLongOrDefault(map, "con", 0), StatsUtils.getLongOrDefault(map, "rs", 0), 

            StatsUtils.getLongOrDefault(map, "rc", 0), StatsUtils.getLongOrDefault(map, "rc_o", 0), StatsUtils.getLongOrDefault(map, "mt", 0), 
            StatsUtils.getLongOrDefault(map, "mt_o", 0), StatsUtils.getLongOrDefault(map, "mg", 0), StatsUtils.getLongOrDefault(map, "mgn", 0), 
            StatsUtils.getLongOrDefault(map, "cwt", 0), StatsUtils.getLongOrDefault(map, "cin", 0));
    }

}
