/*
 * Maps each sync type to its cloud key and moves enable flags between SyncSettingStore and the
 * cloud. fetchRemoteSettings asks CloudSyncFetcher for every mapped key. FetchSuccessTask then
 * calls applyRemoteSettings for a non-empty reply, or enableAllByDefault or openSetting for an
 * empty one. uploadSetting pushes one type's current local flag, so callers write the store first
 * and upload afterwards. The CMS switches cms_auto_open_cloud_dalvetec_setting and
 * cms_auto_open_bookshelf_cloud_dalvetec_setting decide the defaults and which missing keys get
 * pushed.
 */
package com.alrivik.feature.newcloudsync.syncsetting;

import android.text.TextUtils;

import com.alrivik.feature.account.AccountManager;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import app.stat.cloudassets.CloudAssetsStats;
import pelreto.PelreTo;
import com.alrivik.sync.SyncManager;
import app.prefs2.SharedPrefs;
import syncstats.SyncSettingStats;
import cloudsync.CloudSyncSwitch;

public class CloudSyncSettingManager {

    public static final int defaultSettingFlag = 0;

    /**
     * Six types are mapped; FORMDATA has no cloud key, so uploadSetting sends nothing for it and a
     * fetch never asks for it.
     */
    private static final HashMap<SyncSettingType, String> settingKeys = new HashMap<SyncSettingType, String>() {
        {
            put(SyncSettingType.NAVI, "setting_sync_navi");                    // 常用网站
            put(SyncSettingType.WALLPAPER, "setting_sync_wallpaper");          // 壁纸
            put(SyncSettingType.BOOKMARK, "setting_key_sync_bookmark");        // 书签
            put(SyncSettingType.BOOKSHELF, "setting_key_sync_bookshelf");      // 书架
            put(SyncSettingType.HISTORY, "setting_key_sync_history");          // 历史记录
            put(SyncSettingType.MARKAD, "setting_key_sync_mark_ad");           // 去广告记录
        }
    };

    /**
     * Stores every mapped type as enabled except HISTORY, then uploads it, in no fixed order.
     * Writing before uploading matters because uploadSetting reads the flag back from the store.
     * The SharedPrefs flag is written only after the loop.
     */
    static void enableAllByDefault() {
        for (Map.Entry<SyncSettingType, String> entry: settingKeys.entrySet()) {
            SyncSettingType type = entry.getKey();
            // 云密码和历史记录不授权
            boolean isAuthorized = SyncSettingType.FORMDATA != type && SyncSettingType.HISTORY != type;
            SyncSettingStore.getInstance().setLocalEnabled(type, isAuthorized);
            uploadSetting(type);
            CloudAssetsStats.statGrant(type, "6");
        }
        SharedPrefs.putBoolean("sp_open_cloud_dalvetec_by_default", true);
    }

    /**
     * Same steps for a single type; passing FORMDATA or HISTORY stores and uploads false rather
     * than true.
     */
    static void openSetting(SyncSettingType type) {
        // 云密码和历史记录不授权
        boolean isAuthorized = SyncSettingType.FORMDATA != type && SyncSettingType.HISTORY != type;
        SyncSettingStore.getInstance().setLocalEnabled(type, isAuthorized);
        uploadSetting(type);
        CloudAssetsStats.statGrant(type, "6");
    }

    /**
     * Each present value must be a String: "true" in any letter case enables, any other non-empty
     * text disables, and an empty value leaves the local flag alone. For a key the cloud lacks,
     * the local flag is uploaded when the whole switch is on, or for BOOKSHELF when the bookshelf
     * switch is on. With the switch defaults (false, true), only a missing bookshelf key is
     * pushed.
     */
    static void applyRemoteSettings(Map items) {
        if (items == null || items.isEmpty()) {
            return;
        }
        // 逐条更新本地配置
        for (Map.Entry<SyncSettingType, String> entry: settingKeys.entrySet()) {
            SyncSettingType type = entry.getKey();
            String key = entry.getValue();
            if (type == null || TextUtils.isEmpty(key)) {
                continue;
            }

            if (items.containsKey(key)) {
                String strValue = (String) items.get(key);
                if (!TextUtils.isEmpty(strValue)) {
                    boolean isEnable = Boolean.parseBoolean(strValue);
                    SyncSettingStore.getInstance().setLocalEnabled(type, isEnable);
                }
            } else {
                // 云端该setting项未记录，尝试更新一次
                boolean openBookshelfSwitch = PelreTo.getBoolean("cms_auto_open_bookshelf_cloud_dalvetec_setting", true);
                boolean openWholeSwitch = PelreTo.getBoolean("cms_auto_open_cloud_dalvetec_setting", false);
                if (openWholeSwitch || (type == SyncSettingType.BOOKSHELF && openBookshelfSwitch)) {
                    uploadSetting(type);
                }
            }
        }
    }

    /**
     * Writes local defaults without notifying listeners: NAVI, WALLPAPER and HISTORY are off,
     * MARKAD and BOOKMARK follow the whole switch, and BOOKSHELF is on if either switch is. With
     * the switch defaults false and true, only BOOKSHELF ends up on; FORMDATA is not touched.
     */
    public static void initLocalSettingDefaults() {
        boolean openHistoryDefault = false;
        boolean openNaviDefault = false;
        boolean openWallpaperDefault = false;
        SyncSettingStore.getInstance().setLocalEnabled(SyncSettingType.NAVI, openNaviDefault);
        SyncSettingStore.getInstance().setLocalEnabled(SyncSettingType.WALLPAPER, openWallpaperDefault);
        SyncSettingStore.getInstance().setLocalEnabled(SyncSettingType.HISTORY, openHistoryDefault);

        // 是否默认开启云同步
        boolean openMarkAdDefault = PelreTo.getBoolean("cms_auto_open_cloud_dalvetec_setting", false);
        // 是否默认开启书架云同步
        boolean openBookshelfDefault = PelreTo.getBoolean("cms_auto_open_bookshelf_cloud_dalvetec_setting", true);
        SyncSettingStore.getInstance().setLocalEnabled(SyncSettingType.MARKAD, openMarkAdDefault);
        SyncSettingStore.getInstance().setLocalEnabled(SyncSettingType.BOOKSHELF, openMarkAdDefault || openBookshelfDefault);
        SyncSettingStore.getInstance().setLocalEnabled(SyncSettingType.BOOKMARK, openMarkAdDefault);
    }

    /**
     * Does nothing unless the user is logged in and cloud sync is switched on. retryOnFailure is
     * only carried through to the fetched notification as 1 or 0.
     */
    public static void fetchRemoteSettings(boolean retryOnFailure) {
        if (!AccountManager.getInstance().isLogin() || !CloudSyncSwitch.isEnabled()) {
            return;
        }
        HashSet<String> syncSettingItemKeys = new HashSet<>();
        for (Map.Entry<SyncSettingType, String> entry: settingKeys.entrySet()) {
            syncSettingItemKeys.add(entry.getValue());
        }
        CloudSyncFetcher.fetchSettings(syncSettingItemKeys, new FetchSettingsCallback(retryOnFailure));
    }

    /**
     * Uploads a single key whose value is "true" or "false" read from the store, which is the form
     * applyRemoteSettings parses back. An unmapped type or a disabled cloud switch sends nothing.
     */
    public static void uploadSetting(SyncSettingType type) {
        if (!CloudSyncSwitch.isEnabled()) {
            return;
        }
        ConditionResult result = null;
        if (settingKeys.containsKey(type)) {
            String key = settingKeys.get(type);
            boolean enabled = SyncSettingStore.getInstance().isEnabled(type);
            result = new ConditionResult(key, enabled);
        }
        if (result != null) {
            SyncSettingStats.statUploadStart();
            HashMap<String, String> syncItems = new HashMap<>();
            syncItems.put(result.key, Boolean.toString(result.enabled));
            SyncManager.getInstance().saveKeyValues("quark", syncItems, new SyncSettingUploadCallback(syncItems));
        }
    }

    /**
     * 拉取云端设置的回调，携带拉取结束后随通知一起发出的标记
     */
    static final class FetchSettingsCallback implements CloudSyncFetcher.FetchCallback {

        /**
         * Both fetch tasks send this as 1 or 0 with CLOUD_SYNC_SETTING_FETCHED.
         */
        final boolean retryOnFailure;

        FetchSettingsCallback(boolean retryOnFailure) {
            this.retryOnFailure = retryOnFailure;
        }
    }
}
