/*
 * Reads the t and h string entries from a map, replacing a missing one with an empty string, and
 * passes both, t first, to the PassFillStats constructor.
 */
package com.uc.webview.stats;

import com.uc.webview.internal.stats.Stat;
import com.uc.webview.internal.stats.StatFactory;

import java.util.Map;

public final class TitleHostStatFactory implements StatFactory {

    @Override
    public final Stat create(Map map) {
        String title = (String)map.get("t");
        if (null == title) {
            title = "";
        }
        String hostList = (String)map.get("h");
        if (null == hostList) {
            hostList = "";
        }
        return new PassFillStats(title, hostList);
    }

}
