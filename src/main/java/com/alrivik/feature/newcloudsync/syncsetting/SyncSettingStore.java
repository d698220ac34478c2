/*
 * Singleton that reads and writes the local enable flag of each sync type through SettingsManager
 * and informs registered listeners of changes. isEnabled derives a fallback from the CMS switches
 * when reading, setLocalEnabled writes silently, and setEnabled writes and notifies only when the
 * value actually changes. These local keys (setting_cloud_dalvetec_*) differ from the cloud keys
 * used by CloudSyncSettingManager, and FORMDATA is stored under the password key.
 */
package com.alrivik.feature.newcloudsync.syncsetting;

import androidx.annotation.NonNull;

import pelreto.PelreTo;

import com.ucweb.common.util.thread.ThreadManager;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import settings.SettingsManager;

public class SyncSettingStore {

    public interface SyncSettingListener {
        void onSettingChanged(SyncSettingType type, boolean isEnabled);
    }

    public static SyncSettingStore getInstance() {
        return InstanceHolder.INSTANCE;
    }

    static class InstanceHolder {
        static SyncSettingStore INSTANCE = new SyncSettingStore();
    }

    /**
     * Copy-on-write, so a listener added while a notification is running does not disturb the
     * loop; a listener added twice is called twice.
     */
    private final List<SyncSettingListener> listeners;

    private SyncSettingStore() {
        listeners = new CopyOnWriteArrayList<>();
    }

    /**
     * A null listener is ignored.
     */
    public void addListener(SyncSettingListener listener) {
        if (listener != null) {
            listeners.add(listener);
        }
    }

    /** Same as {@link #isEnabled(SyncSettingType)}. */
    public boolean isSyncEnabled(SyncSettingType type) {
        return isEnabled(type);
    }

    /**
     * The fallbacks passed to SettingsManager are: whole switch OR bookshelf switch for BOOKSHELF,
     * the whole switch for BOOKMARK and MARKAD, and false for the rest. With the switches at false
     * and true, an unset BOOKSHELF reads true and an unset BOOKMARK reads false. A null type
     * throws NullPointerException at the switch.
     */
    public boolean isEnabled(SyncSettingType type) {
        boolean defaultValue = false;
        // 是否默认开启云同步，默认关闭
        boolean openWholeSwitch = PelreTo.getBoolean("cms_auto_open_cloud_dalvetec_setting", false);
        switch (type) {
            case NAVI:
                defaultValue = SettingsManager.getInstance().getBoolean("setting_cloud_dalvetec_navi", false);
                break;
            case WALLPAPER:
                defaultValue = SettingsManager.getInstance().getBoolean("setting_cloud_dalvetec_wallpaper", false);
                break;
            case BOOKSHELF:
                // 是否默认开启书架云同步
                boolean openBookshelfDefault = PelreTo.getBoolean("cms_auto_open_bookshelf_cloud_dalvetec_setting", true);
                defaultValue = SettingsManager.getInstance().getBoolean("setting_cloud_dalvetec_bookshelf", openWholeSwitch || openBookshelfDefault);
                break;
            case BOOKMARK:
                defaultValue = SettingsManager.getInstance().getBoolean("setting_cloud_dalvetec_bookmark", openWholeSwitch);
                break;
            case HISTORY:
                defaultValue = SettingsManager.getInstance().getBoolean("setting_cloud_dalvetec_history", false);
                break;
            case MARKAD:
                defaultValue = SettingsManager.getInstance().getBoolean("setting_cloud_dalvetec_markad", openWholeSwitch);
                break;
            case FORMDATA:
                defaultValue = SettingsManager.getInstance().getBoolean("setting_cloud_dalvetec_password", false);
                break;
        }
        return defaultValue;
    }

    /**
     * 修改本地设置状态，不通知监听者
     * @param type 同步能力
     * @param isEnabled 开关
     */
    public void setLocalEnabled(@NonNull SyncSettingType type, boolean isEnabled) {
        // CloudSyncSettingManager writes remote values and defaults through this path, so applying
        // them fires no change events.
        switch (type) {
            case NAVI:
                SettingsManager.getInstance().setBoolean("setting_cloud_dalvetec_navi", isEnabled);
                break;
            case WALLPAPER:
                SettingsManager.getInstance().setBoolean("setting_cloud_dalvetec_wallpaper", isEnabled);
                break;
            case BOOKSHELF:
                SettingsManager.getInstance().setBoolean("setting_cloud_dalvetec_bookshelf", isEnabled);
                break;
            case BOOKMARK:
                SettingsManager.getInstance().setBoolean("setting_cloud_dalvetec_bookmark", isEnabled);
                break;
            case HISTORY:
                SettingsManager.getInstance().setBoolean("setting_cloud_dalvetec_history", isEnabled);
                break;
            case MARKAD:
                SettingsManager.getInstance().setBoolean("setting_cloud_dalvetec_markad", isEnabled);
                break;
            case FORMDATA:
                SettingsManager.getInstance().setBoolean("setting_cloud_dalvetec_password", isEnabled);
                break;
        }
    }

    public void setEnabled(SyncSettingType type, boolean isEnabled) {
        // Read before the write so the comparison below sees the previous value, including its
        // CMS-derived fallback when nothing was stored.
        boolean oldState = isEnabled(type);
        switch (type) {
            case NAVI:
                SettingsManager.getInstance().setBoolean("setting_cloud_dalvetec_navi", isEnabled);
                break;
            case WALLPAPER:
                SettingsManager.getInstance().setBoolean("setting_cloud_dalvetec_wallpaper", isEnabled);
                break;
            case BOOKSHELF:
                SettingsManager.getInstance().setBoolean("setting_cloud_dalvetec_bookshelf", isEnabled);
                break;
            case BOOKMARK:
                SettingsManager.getInstance().setBoolean("setting_cloud_dalvetec_bookmark", isEnabled);
                break;
            case HISTORY:
                SettingsManager.getInstance().setBoolean("setting_cloud_dalvetec_history", isEnabled);
                break;
            case MARKAD:
                SettingsManager.getInstance().setBoolean("setting_cloud_dalvetec_markad", isEnabled);
                break;
            case FORMDATA:
                SettingsManager.getInstance().setBoolean("setting_cloud_dalvetec_password", isEnabled);
                break;
        }
        // Listeners run later on ThreadManager queue 2, not on the calling thread. Writing the
        // same value, such as true over true, fires nothing. Nothing is uploaded here.
        if (oldState != isEnabled && !listeners.isEmpty()) {
            ThreadManager.post(2, () -> {
                for (SyncSettingListener listener : listeners) {
                    listener.onSettingChanged(type, isEnabled);
                }
            });
        }
    }
}
