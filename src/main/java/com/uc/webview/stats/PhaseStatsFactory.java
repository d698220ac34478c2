/*
 * Builds a PhaseStats record from a string map. "ph" is read as a string and defaults to "". "ac"
 * and "dc" are parsed as longs and default to 0 when absent or unparseable. The three values go to
 * the PhaseStats constructor in the order ph, ac, dc.
 */
package com.uc.webview.stats;

import com.uc.webview.internal.stats.StatsRecord;
import com.uc.webview.internal.stats.StatsRecordFactory;

import java.util.Map;

public final class PhaseStatsFactory implements StatsRecordFactory {
    @Override
    public final StatsRecord create(Map data) {
        Object type = PhaseStats.TYPE;
        long longOrDefault = StatsUtils.getLongOrDefault(data, "ac", 0);
        String phase = (String) data.get("ph");
        if (phase == null) {
            phase = "";
        }
        return new PhaseStats(phase, longOrDefault, StatsUtils.getLongOrDefault(data, "dc", 0));
    }
}
