package app.task;

import android.text.TextUtils;

import com.alrivik.config.PathConfig;
import com.uc.apollo.Settings;

import java.io.File;

import settings.SettingsManager;

/**
 * Where downloads and caches go, and the download preferences the download settings page writes: the chosen
 * download directory, the thread count, wifi-only and the m3u8 to mp4 conversion.
 */
public final class AppPaths {

    // Keys written by DownloadSettingWindow and DirManagerPresenter.
    private static final String KEY_DOWNLOAD_PATH = "download_cur_download_path";
    private static final String KEY_THREAD_NUM = "download_cur_thread_num";
    private static final String KEY_WIFI_ONLY = "download_wifi_switch";
    private static final String KEY_M3U8_AUTO_TRANSFER = "DOWNLOAD_M3U8_AUTO_TRANSFER_MP4";
    // Player option that says whether the m3u8 to mp4 conversion is available at all.
    private static final String OPTION_M3U8_TO_MP4 = "rw.global.enable_m3u8_to_mp4";

    private static final int MIN_THREAD_NUM = 1;
    private static final int MAX_THREAD_NUM = 5;
    private static final int DEFAULT_THREAD_NUM = 3;

    private static final String DIR_VIDEO_CACHE = "VideoCache";
    private static final String DIR_TEMP = "temp";

    private AppPaths() {
    }

    /** The app's folder on shared storage. */
    public static String getRootPath() {
        return PathConfig.getSdcardAppDirPath();
    }

    public static String getRootDir() {
        return getRootPath();
    }

    public static String getBaseDir() {
        return getRootPath();
    }

    /** The download directory the user chose, or the app's folder on shared storage. */
    public static String getDownloadPath() {
        String path = SettingsManager.getInstance().getString(KEY_DOWNLOAD_PATH, null);
        if (TextUtils.isEmpty(path)) {
            path = PathConfig.getPublicDownloadPath();
        }
        return path;
    }

    public static String getDownloadDir() {
        return getDownloadPath();
    }

    public static String getSaveDirectory() {
        return getDownloadPath();
    }

    public static String getDownloadCacheDir() {
        return PathConfig.getDownloadCachePath();
    }

    /** Video caches are kept in a folder of the download directory, made on first use. */
    public static String getVideoCacheDir() {
        return ensureDir(new File(getDownloadPath(), DIR_VIDEO_CACHE));
    }

    /** Scratch space in the app's private cache, made on first use. */
    public static String getTempDir() {
        return ensureDir(new File(PathConfig.getPrivateCachePath(), DIR_TEMP));
    }

    public static int getMinThreadNum() {
        return MIN_THREAD_NUM;
    }

    public static int getMinThreadCount() {
        return getMinThreadNum();
    }

    public static int getMaxThreadNum() {
        return MAX_THREAD_NUM;
    }

    public static int getMaxThreadCount() {
        return getMaxThreadNum();
    }

    /** The stored thread count as written; callers clamp it into min..max. */
    public static int getThreadNum() {
        return SettingsManager.getInstance().getInt(KEY_THREAD_NUM, DEFAULT_THREAD_NUM);
    }

    public static int getThreadCount() {
        return getThreadNum();
    }

    public static boolean isWifiOnly() {
        return SettingsManager.getInstance().getBoolean(KEY_WIFI_ONLY, false);
    }

    /** Whether the player can turn m3u8 downloads into mp4 at all. */
    public static boolean isM3u8Enabled() {
        return Settings.getBoolValue(OPTION_M3U8_TO_MP4);
    }

    public static boolean isAutoTransfer() {
        return isM3u8Enabled();
    }

    /** The user's switch: turn finished m3u8 downloads into mp4. */
    public static boolean isM3u8AutoTransfer() {
        return SettingsManager.getInstance().getBoolean(KEY_M3U8_AUTO_TRANSFER, false);
    }

    public static boolean isAutoTransferChecked() {
        return isM3u8AutoTransfer();
    }

    /** Conversion happens when the player can do it and the user switched it on. */
    public static boolean isM3u8ToMp4Enabled() {
        return isM3u8Enabled() && isM3u8AutoTransfer();
    }

    public static boolean isTranscodeEnabled() {
        return isM3u8ToMp4Enabled();
    }

    private static String ensureDir(File dir) {
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }
}
