package com.alrivik.feature.newcloudsync.syncsetting;

/**
 * The order of the constants has no meaning here; all lookups go through switch or map.
 */
public enum SyncSettingType {
    NAVI,       // 常用网站
    WALLPAPER,  // 壁纸
    BOOKSHELF,  // 书架
    BOOKMARK,   // 书签
    HISTORY,    // 历史记录
    MARKAD,     // 去广告记录
    FORMDATA,   // 云密码
}
