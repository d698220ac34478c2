package com.uc.webview.stats;

import com.uc.webview.internal.stats.StatsRecord;
import com.uc.webview.internal.stats.StatsRecordFactory;

import java.util.Map;

/**
 * Reads the short keys h, u and r. Missing values become "", and the FeatureStats constructor then
 * trims each one to its limit.
 */
public final class FeatureStatsFactory implements StatsRecordFactory {
    @Override
    public final StatsRecord create(Map data) {
        String str;
        String str2 = (String) data.get("h");
        if (str2 == null) {
            str2 = "";
        }
        String str3 = (String) data.get("u");
        if (str3 == null) {
            str = "";
        } else {
            str = str3;
        }
        String str4 = (String) data.get("r");
        if (str4 == null) {
            str4 = "";
        }
        // The argument order is host, url, referrer, matching the constructor.
        return new FeatureStats(str2, str, str4);
    }
}
