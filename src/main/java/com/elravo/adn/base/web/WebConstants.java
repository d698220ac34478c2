/*
 * Holds only string constants used as keys for values such as page title, URL, data and ad
 * details; the class has no behaviour.
 */
package com.elravo.adn.base.web;

public class WebConstants {
    public static final String TITLE = "title";
    public static final String URL = "url";
    public static final String DATA = "data";
    public static final String FORBID_PAGE_DL = "forbid_page_dl";
    public static final String WX_APP_ID = "wx_app_id";

    public static final String AD_APP_NAME = "ad_app_name";
    public static final String AD_APP_LOGO = "ad_app_logo";

    public static final String AD_APP_PKG = "ad_app_pkg";
    public static final String AD_PID = "ad_pid";
    public static final String KEY_ADN_ID = "";
    public static final String KEY_AD_DSP_ID = "";


    public static final String KEY_EXTRA_1 = "";
    public static final String KEY_EXTRA_2 = "";
    public static final String KEY_EXTRA_3 = "";

    /**
     * As compile-time constants, these strings are inlined into the classes that use them, so
     * changing a value requires recompiling those classes.
     */
    public static final String ACCOUNT_ID = "account_id";
    public static final String AD_SOURCE_TYPE = "ad_source_type";
    public static final String APP_SCENE_NAME = "app_scene_name";
    public static final String KEY_OTHER_SRC_AD_ID = "other_source_ad_id";


}
