package com.uc.minigame.ad.braravel;

/**
 * The name a report gives the ad network that served an ad. The ad layer only hands out the
 * network's source key, so the key itself is the name (as the reward listener reports "ad_sdk");
 * -1, used before any ad has loaded, has no network yet and gives "".
 */
public final class AdSdkNames {
    private AdSdkNames() {
    }

    public static String getSdkName(int sourceKey) {
        return sourceKey < 0 ? "" : String.valueOf(sourceKey);
    }
}
