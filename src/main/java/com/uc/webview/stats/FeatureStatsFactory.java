/*
 * Builds a FeatureStats from a string map by reading the "h", "u" and "r" keys, which are the
 * FeatureStats toMap keys without the leading underscore. Each absent key becomes "". The values
 * are passed as host, url and referrer, in the constructor's order.
 */
package com.uc.webview.stats;

import com.uc.webview.internal.stats.StatsRecord;
import com.uc.webview.internal.stats.StatsRecordFactory;

import java.util.Map;

public final class FeatureStatsFactory implements StatsRecordFactory {
    @Override
    public final StatsRecord create(Map data) {
        String url;
        String host = (String) data.get("h");
        if (host == null) {
            host = "";
        }
        String rawUrl = (String) data.get("u");
        if (rawUrl == null) {
            url = "";
        } else {
            url = rawUrl;
        }
        String referrer = (String) data.get("r");
        if (referrer == null) {
            referrer = "";
        }
        return new FeatureStats(host, url, referrer);
    }
}
