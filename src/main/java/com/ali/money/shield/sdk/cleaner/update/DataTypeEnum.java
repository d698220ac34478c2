/*
 * Lists the kinds of downloadable cleaner data and, for each one, the SharedPreferences key names
 * that hold its installed version, pending download URL, last update time, expected MD5 and
 * advertised server version. UpdateManager reads and clears these keys per type, and
 * UpdateNetworkReceiver checks the URL keys to decide whether to start an update.
 */
package com.ali.money.shield.sdk.cleaner.update;

/**
 * __description__:管家插件 - 定义各个更新类型(枚举类)
 * <p>
 */
public enum DataTypeEnum {
    //AppClean类型
    APP_CLEAN(0, "app_clean_version_key", "app_clean_download_url_key",
            "app_clean_update_time_key", "app_clean_download_md5_key", "app_clean_server_version_key"),
    //pkgcachealldatabase
    JUNK_CACHE_ALL(1, "junk_cache_all_version_key", "junk_cache_all_download_url_key",
            "junk_cache_all_update_time_key", "junk_cache_all_download_md5_key", "junk_cache_all_server_version_key"),
    JUNK_CACHE_BASE(2, "junk_cache_base_version_key", "junk_cache_base_download_url_key",
            "junk_cache_base_update_time_key", "junk_cache_base_download_md5_key", "junk_cache_base_server_version_key"),
    APP_UNINSTALL(3, "app_uninstall_base_version_key", "app_uninstall_base_download_url_key",
            "app_uninstall_base_update_time_key", "app_uninstall_base_download_md5_key", "app_uninstall_base_server_version_key");

    /**
     * Numeric id given per constant; for the four constants it matches declaration order, 0 to 3.
     */
    private int mTypeIndex;
    private String mVersionKey;
    private String mDownloadUrlKey;
    /**
     * Names the key under which UpdateManager stores a long time value, reset to 0 when a download
     * starts.
     */
    private String mUpdateTimeKey;
    private String mMD5Key;
    private String mServerVersionKey;

    DataTypeEnum(int index, String versionKey, String downloadUrlKey, String updateTimeKey, String MD5Key, String serverVersionKey) {
        this.mTypeIndex = index;
        this.mVersionKey = versionKey;
        this.mDownloadUrlKey = downloadUrlKey;
        this.mUpdateTimeKey = updateTimeKey;
        this.mMD5Key = MD5Key;
        this.mServerVersionKey = serverVersionKey;
    }

    public String getVersionKey() {
        return this.mVersionKey;
    }

    public String getDownloadUrlKey() {
        return this.mDownloadUrlKey;
    }

    public String getUpdateTimeKey() {
        return this.mUpdateTimeKey;
    }

    public String getMD5Key() {
        return this.mMD5Key;
    }

    public String getServerVersionKey() {
        return this.mServerVersionKey;
    }

    public int getTypeIndex() {
        return this.mTypeIndex;
    }
}
