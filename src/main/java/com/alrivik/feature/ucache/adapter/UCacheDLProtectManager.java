/*
 * Keeps a count of failed downloads for each bundle name and version pair, held in memory and
 * persisted through a JSON file cache. Every public method takes one lock, loads the stored record
 * on first use, and looks up the entry whose bundle name and version both match. Changes are saved
 * by a shared runnable that is reposted with a three-second delay, so a burst of updates collapses
 * into one write.
 */
package com.alrivik.feature.ucache.adapter;

import android.text.TextUtils;

import com.alibaba.fastjson.annotation.JSONField;
import com.alrivik.config.ReleaseConfig;
import com.ucweb.common.util.thread.ThreadManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import app.storage.json.JsonFileCache;

/**
 * 下载模块防护策略管理器
 * - 控制资源下载错误尝试次数
 */
public class UCacheDLProtectManager {

    /**
     * Read once at class load; UCacheHttpAdapterImpl also checks it before writing its debug log
     * line.
     */
    public static final boolean devRelease = ReleaseConfig.isDevRelease();

    private final Object lock = new Object();
    private final JsonFileCache<UCacheDLInfo> store = new JsonFileCache<>(UCacheDLInfo.class, "ucache_download_error_info", false);
    /**
     * Null until ensureInfoLoaded runs; it is read and written only while holding lock, and that
     * includes the save runnable.
     */
    private UCacheDLInfo cachedInfo;

    /**
     * Saving under the lock keeps the list from changing during serialization; the runnable writes
     * whatever cachedInfo holds when it runs, not a snapshot taken when it was posted.
     */
    private final Runnable saveRunnable = new Runnable() {
        @Override
        public void run() {
            synchronized (lock) {
                store.save(cachedInfo);
            }
        }
    };

    public void clearErrorTimes(String bundleName, String version) {
        if (TextUtils.isEmpty(bundleName) || TextUtils.isEmpty(version)) {
            return;
        }
        synchronized (lock) {
            ensureInfoLoaded();
            BundleDLInfo info = findBundleInfo(bundleName, version);
            if (info != null) {
                if (devRelease) {
                    String.format(Locale.CHINA, "clear (%s) download error times", info.bundle_name);
                }
                cachedInfo.data.remove(info);
                // Removing any pending save before posting restarts the three-second delay, so
                // three changes made one second apart lead to a single save three seconds after
                // the last one.
                ThreadManager.removeRunnable(saveRunnable);
                ThreadManager.postDelayed(1, saveRunnable, 3000L);
            }
        }
    }

    /**
     * Returns 0 when no entry matches; unlike the other public methods it does not reject empty
     * names, which simply match no entry that increaseErrorTimes could have added.
     */
    public int getErrorTimes(String bundleName, String version) {
        synchronized (lock) {
            ensureInfoLoaded();
            BundleDLInfo info = findBundleInfo(bundleName, version);
            int count = 0;
            if (info != null) {
                count = info.error_times;
            }
            if (devRelease) {
                String.format(Locale.CHINA, "get (%s) download error times （-%d-） : %s ", bundleName, count, version);
            }
            return count;
        }
    }

    public void increaseErrorTimes(String bundle_name, String version) {
        if (TextUtils.isEmpty(bundle_name) || TextUtils.isEmpty(version)) {
            return;
        }
        synchronized (lock) {
            ensureInfoLoaded();
            BundleDLInfo info = findBundleInfo(bundle_name, version);
            if (info != null) {
                // An existing entry gains one, and a new entry starts at 1, so two failures of the
                // same bundle and version leave error_times at 2.
                info.error_times = info.error_times + 1;
            } else {
                info = new BundleDLInfo();
                info.bundle_name = bundle_name;
                info.error_times = 1;
                info.version = version;
                // A stored file that loaded without a list leaves data null, so the list is
                // created before the first add.
                if (cachedInfo.data == null) {
                    cachedInfo.data = new ArrayList<>();
                }
                cachedInfo.data.add(info);
            }
            if (devRelease) {
                String.format(Locale.CHINA, "increase (%s) download error times （-%d-） ", info.bundle_name, info.error_times);
            }
            ThreadManager.removeRunnable(saveRunnable);
            ThreadManager.postDelayed(1, saveRunnable, 3000L);
        }
    }

    /**
     * Linear scan in which the first entry matching both name and version wins and null entries
     * are skipped; returns null when nothing is loaded or nothing matches. Callers hold the lock.
     */
    private BundleDLInfo findBundleInfo(String bundleName, String version) {
        if (cachedInfo != null && cachedInfo.data != null) {
            for (BundleDLInfo info : cachedInfo.data) {
                if (info != null && TextUtils.equals(info.bundle_name, bundleName)
                        && TextUtils.equals(info.version, version)) {
                    return info;
                }
            }
        }
        return null;
    }

    /**
     * Loads from the store only once; if load returns null an empty record is used, and every
     * later call reuses the in-memory copy.
     */
    private void ensureInfoLoaded() {
        if (cachedInfo != null) {
            return;
        }
        cachedInfo = store.load();
        if (cachedInfo == null) {
            cachedInfo = new UCacheDLInfo();
        }
    }

    /**
     * The instance is created when this holder class is first initialized, which the JVM does once
     * and thread-safely on the first getInstance call.
     */
    public static final class InstanceHolder {
        private static final UCacheDLProtectManager instance = new UCacheDLProtectManager();

        static UCacheDLProtectManager getInstance() {
            return instance;
        }
    }

    /**
     * Root object written to the file; data may be null after a load.
     */
    public static class UCacheDLInfo {
        @JSONField(name = "d_s")
        public List<BundleDLInfo> data;
    }

    /**
     * One counter row keyed by bundle name plus version, so a new version of the same bundle
     * starts again from zero.
     */
    public static class BundleDLInfo {
        @JSONField(name = "b_n")
        public String bundle_name;
        @JSONField(name = "e_t")
        public int error_times;
        @JSONField(name = "ver")
        public String version;
    }

}
