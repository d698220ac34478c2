/*
 * Reads the configured download path, falling back to the default sdcard path, then gets its
 * storage stats. It posts the total and the free space (total minus used) to CleanEventChannel; on
 * any failure nothing is posted.
 */
package app.cleaning;

import com.alrivik.config.PathConfig;

import app.cleaner.flutter.CleanEventChannel;

import java.io.File;

import settings.SettingsManager;

import storage.StorageUtils;

public final class StoragePathStatsTask implements Runnable {
    @Override
    public final void run() {
        try {
            String path = SettingsManager.getInstance()
                    .getString("setting_download_store_path", PathConfig.getDefaultSdcardPath());
            File dest = new File(path);
            StorageUtils.StorageStats stats = StorageUtils.getStats(dest.getPath());
            CleanEventChannel.getInstance().postStorageCondition(stats.total, stats.total - stats.used);
        } catch (Throwable ignore) {
        }
    }
}
