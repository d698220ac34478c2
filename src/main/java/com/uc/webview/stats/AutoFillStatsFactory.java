/*
 * Builds an AutoFillStats from a string map by reading the "host" key. If the key is absent it
 * passes "", so a record made here never starts with a null host.
 */
package com.uc.webview.stats;

import com.uc.webview.internal.stats.StatsRecord;
import com.uc.webview.internal.stats.StatsRecordFactory;

import java.util.Map;

public final class AutoFillStatsFactory implements StatsRecordFactory {
    @Override
    public final StatsRecord create(Map data) {
        String str = (String) data.get("host");
        if (str == null) {
            str = "";
        }
        return new AutoFillStats(str);
    }
}
