package app.ad.core;

import miniprogram.core.MiniProgramCore;

public interface BraraVelConfig {
    /**
     * Read once, when the interface is first used; a value set in the init params after that is
     * not seen.
     */
    String MIXED_AD_BUSINESS = MiniProgramCore.getInstance().getInitParams().get("mixed_ad_business");

    /**
     * Mini-program ad slot names are this business name plus "_interstitial", "_videoad", ...
     */
    String SLOT_PREFIX = MIXED_AD_BUSINESS;
}
