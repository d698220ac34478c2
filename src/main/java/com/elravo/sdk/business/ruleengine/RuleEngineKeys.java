/*
 * Holds the string keys under which rule-engine input fields are written into JSON objects, so the
 * price rules, the splash sense rule and the utility methods share one spelling per field. Each
 * value is the name a model reads. Changing a value changes the input the models see, while
 * renaming a constant only touches Java callers.
 */
package com.elravo.sdk.business.ruleengine;

/**
 * Final and holding only static string constants, the class serves as a namespace.
 */
public final class RuleEngineKeys {

    public static final String SLOT_KEY = "slot_key";
    public static final String ADN_ID = "adn_id";
    public static final String APP_ID = "app_id";
    public static final String BRAND = "brand";
    public static final String CITY = "city";
    public static final String MEDIA_TYPE = "media_type";
    public static final String PLACEMENT_ID = "placement_id";
    public static final String PRIORITY = "priority";
    public static final String SDK_VN = "sdk_vn";
    /**
     * A value rather than a key: SplashSenseRule writes it under PLATFORM when common parameters
     * are off for the slot.
     */
    public static final String ANDROID_PLATFORM = "android";
    public static final String ACCOUNT_ID = "account_id";
    public static final String PLATFORM = "platform";
    public static final String CREATIVE_TYPE_KEY = "creative_type";
    public static final String PRICE = "price";
    public static final String FROM_INS_CACHE = "from_ins_cache";
    public static final String REWARDED = "rewarded";
    public static final String AD_DOWNLOAD_TYPE = "ad_download_type";
    /**
     * The written key carries an a_ prefix that the constant name lacks, so search by value when
     * tracing this field.
     */
    public static final String TEMPLATE_ID = "a_template_id";
    public static final String IS_DP = "is_dp";
    public static final String HC_DSP = "hc_dsp";
    public static final String REQ_NUM = "req_num";
    public static final String CAN_SHAKE = "can_shake";

    /**
     * IDX and IND1 are filled by RuleEngineUtils. When ind1 arrives in ad extra info as a string,
     * it is parsed to an int if possible.
     */
    public static final String IDX = "idx";
    public static final String INTERSTITIAL_RADICAL = "noah_interstitial_radical";
    public static final String INTERSTITIAL_HCCONTROL = "noah_interstitial_hccontrol";
    public static final String INTERSTITIAL_SHAKE = "noah_interstitial_shake";
    public static final String INTERSTITIAL_MOVE = "noah_interstitial_move";
    public static final String INTERSTITIAL_TURN = "noah_interstitial_turn";
    public static final String INTERSTITIAL_TWIST = "noah_interstitial_twist";
    public static final String INTERSTITIAL_FALL = "noah_interstitial_fall";
    public static final String MEM = "mem";
    public static final String NET = "net";
    public static final String IND1 = "ind1";

    public static final String SENS = "sens";
    public static final String REPEAT = "repeat";
    public static final String CREATIVE_ID = "creative_id";

    public static final String SLOT_SET_ID = "slot_set_id";

    public static final String ADVERTISER = "advertiser";
    public static final String RERANK_PRIORITY = "rerank_priority";
    public static final String BID_PRIORITY = "bid_priority";
    public static final String ADN_FLOOR_PRICE = "adn_floor_price";
    public static final String APP_FLOOR_PRICE = "app_floor_price";

    /**
     * These match the literals FloorPriceRule puts by hand and the keys SplashSenseRule writes, so
     * both paths produce the same field names.
     */
    public static final String CMS_USER_LEVEL = "cms_user_level";
    public static final String CMS_USER_TAG = "cms_user_tag";
    public static final String DSP_ID = "dsp_id";
    public static final String HC_BID_FLOOR_PRICE = "hc_bid_floor_price";
    public static final String HC_ACCOUNT_ID = "hc_account_id";
    public static final String HC_AD_SOURCE_TYPE = "hc_ad_source_type";
    public static final String ISP = "isp";
    public static final String PKG_VERSION = "pkg_vn";
    public static final String PROVINCE = "province";
    public static final String SESSION_ID = "session_id";

    public static final String TRAFFIC_IDS = "traffic_ids";
    public static final String SPLASH_SCREEN_SENSITIVITY = "splash_screen_sensitivity";
    /**
     * Written only when an ad's sensitivity differs from -1, so an absent key means unset.
     */
    public static final String SPL_SENS = "spl_sens";
}
