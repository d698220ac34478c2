package com.uc.webview.stats;

import com.uc.webview.internal.stats.StatsRecord;
import com.uc.webview.internal.stats.StatsRecordFactory;

import java.util.Map;

/**
 * Builds an ExtImageStats from a string map. Absent strings become "" and an absent or unparsable
 * ret becomes 0.
 */
public final class ExtImageStatsFactory implements StatsRecordFactory {
    @Override
    public final StatsRecord create(Map data) {
        // Touching TYPE loads ExtImageStats so its type is registered first.
        Object obj = ExtImageStats.TYPE;
        long longOrDefault = StatsUtils.getLongOrDefault(data, "ret", 0);
        String str = (String) data.get("ver");
        if (str == null) {
            str = "";
        }
        String str2 = (String) data.get("fmt");
        if (str2 == null) {
            str2 = "";
        }
        String str3 = (String) data.get("ext");
        if (str3 == null) {
            str3 = "";
        }
        String str4 = (String) data.get("mime");
        if (str4 == null) {
            str4 = "";
        }
        return new ExtImageStats(str, str2, str3, str4, longOrDefault);
    }
}
