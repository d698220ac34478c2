/*
 * Central string constants naming preference stores or keys, so every reader and writer uses the
 * identical name.
 */
package com.alrivik.config;

public class SharedPreferenceDef {

    public static final String STARTUP_PREFS = "qk_startup_prefs";
    /**
     * Changing a value points code at a different name than any data saved under the old one.
     */
    public static final String SEARCH_ENGINE = "__se_3";
     public static final String SOFT_INFO = "__si";

    /**
     * @description Cloud Drive
     */
    public static final String CLOUD_DRIVE = "__cloud_drive";
    public static final String ANCHOR = "__anchor";
    /**
     * @description 存储谷歌市场Referrer信息
     */
    public static final String GOOGLE_PLAY_REFERRER = "__referrer";

    public static final String DEV_FLAG = "__df";
    public static final String DEV_CLOUD_SYNC = "__cs";
    public static final String CRASH_FLAG = "__cf";
    public static final String VERSION_FLAG = "__vf";
    public static final String VERSION_MANAGER = "__vm";

}
