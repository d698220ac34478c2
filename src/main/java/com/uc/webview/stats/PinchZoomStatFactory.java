/*
 * Builds a PinchZoomStat from the u and c map entries, with an empty URL when u is absent and 0 as
 * the count default.
 */
package com.uc.webview.stats;

import com.uc.webview.internal.stats.Stat;
import com.uc.webview.internal.stats.StatFactory;

import java.util.Map;

public final class PinchZoomStatFactory implements StatFactory {

    @Override
    public final Stat create(Map map) {
        final String urlText = (String)map.get("u");
        return new PinchZoomStat(null == urlText ? "" : urlText, StatsUtils.getLongOrDefault(map, "c", 0));
    }

}
