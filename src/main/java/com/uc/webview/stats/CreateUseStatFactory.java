package com.uc.webview.stats;

import com.uc.webview.internal.stats.Stat;
import com.uc.webview.internal.stats.StatFactory;

import java.util.Map;

public final class CreateUseStatFactory implements StatFactory {

    @Override
    public final Stat create(Map map) {
        // Reading the type first makes sure the stat class is initialised and its type registered.
        final Object type = CreateUseStat.createUseType;
        final long time = StatsUtils.getLongOrDefault(map, "t", 0);
        final long usage = StatsUtils.getLongOrDefault(map, "u", 0);
        final String host = (String)map.get("h");
        // An absent "h" becomes an empty string; time and usage default to 0.
        return new CreateUseStat(null == host ? "" : host, time, usage);
    }

}
