package com.alrivik.feature.velreria.ad;

/**
 * Slot IDs compared against placement_id in VelreRiaAdUTStat to set sdk_adstyle.
 */
public class VelreRiaConstDef {
    public static final String AD_BUSINESS_CODE = "quark_minipg_ad";
    public static final String AD_CODE_MINIFRAME_BANNER = "quark_minipg_ad_miniframe_banner";
    public static final String AD_CODE_MINIFRAME_FEED = "quark_minipg_ad_miniframe_feed";
}
