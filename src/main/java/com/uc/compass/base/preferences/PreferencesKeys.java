/*
 * Group ids for PreferencesGroup stores, each built as ID_PREFIX plus a suffix, so
 * GROUP_ID_DEFAULT is "uccompass_default". Of these, PreferencesManager preloads only
 * GROUP_ID_DEFAULT and GROUP_ID_SWIPER_INDEX.
 */
package com.uc.compass.base.preferences;

public class PreferencesKeys {
    public static final String ID_PREFIX = "uccompass_";

    public static final String GROUP_ID_DEFAULT = ID_PREFIX + "default";
    public static final String GROUP_ID_DEVTOOLS = ID_PREFIX + "devtools";

    public static final String GROUP_ID_SWIPER = ID_PREFIX + "swiper";
    // Note: 需要添加到 Manager 的 preloadDefaultGroups
    public static final String GROUP_ID_SWIPER_INDEX = ID_PREFIX + "swp_id";

    // 加载 & 预渲染统计
    public static final String GROUP_ID_PRELOAD_STAT = ID_PREFIX + "preload_stat";
    public static final String GROUP_ID_PRERENDER_STAT = ID_PREFIX + "prerender_stat";
}
