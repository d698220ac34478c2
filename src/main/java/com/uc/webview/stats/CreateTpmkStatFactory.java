/*
 * Rebuilds a CreateTpmkStat from a map keyed n, f, d and r, turning absent strings into empty ones
 * and passing 0 as the rate default.
 */
package com.uc.webview.stats;

import com.uc.webview.internal.stats.Stat;
import com.uc.webview.internal.stats.StatFactory;

import java.util.Map;

public final class CreateTpmkStatFactory implements StatFactory {

    @Override
    public final Stat create(Map map) {
        // A value that is present but not a String makes this cast throw ClassCastException.
        final String nameText = (String)map.get("n");
        final String fileText = (String)map.get("f");
        final String detailText = (String)map.get("d");
        return new CreateTpmkStat(
                null == nameText ? "" : nameText, 
                null == fileText ? "" : fileText, 
                null == detailText ? "" : detailText, 
                StatsUtils.getLongOrDefault(map, "r", 0));
    }

}
