/*
 * Creates a V8CacheCheckStat from the fname and ssiz map entries, using an empty name when fname
 * is absent and 0 as the size default.
 */
package com.uc.webview.stats;

import com.uc.webview.internal.stats.Stat;
import com.uc.webview.internal.stats.StatFactory;

import java.util.Map;

public final class V8CacheCheckStatFactory implements StatFactory {

    @Override
    public final Stat create(Map map) {
        final String fNameText = (String)map.get("fname");
        return new V8CacheCheckStat(null == fNameText ? "" : fNameText, StatsUtils.getLongOrDefault(map, "ssiz", 0));
    }

}
