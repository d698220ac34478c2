package com.uc.miniprogram.ad.braravel;

import com.bravadex.android.ad.export.AdnType;

/**
 * Name an ad event is reported under: the ad network the ad came from, looked up by the ad SDK's
 * source key (the order of {@link AdnType}). A key of -1 (no ad loaded yet) or an unknown key gives
 * "none".
 */
final class AdSourceNames {

    private AdSourceNames() {
    }

    static String getSourceName(int sourceKey) {
        AdnType[] types = AdnType.values();
        if (sourceKey < 0 || sourceKey >= types.length) {
            return AdnType.none.name();
        }
        return types[sourceKey].name();
    }
}
