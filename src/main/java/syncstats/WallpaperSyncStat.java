package syncstats;

import app.context2.Logger2;

import settings.SettingsManager;

/**
 * Wallpaper sync statistics: counts pulls, fetches and syncs (uploads) with their outcomes in the
 * app settings and keeps the last failure's code and message.
 */
public final class WallpaperSyncStat {

    private static final String PREFIX = "stat_wallpaper_sync_";

    private WallpaperSyncStat() {
    }

    public static void reportPullStart() {
        record("pull_start", null, 0, null);
    }

    public static void reportFetchSuccess() {
        record("fetch_success", null, 0, null);
    }

    public static void reportFetchFail(int errCode, String errMsg) {
        record("fetch_fail", "fetch", errCode, errMsg);
    }

    public static void reportSyncStart() {
        record("sync_start", null, 0, null);
    }

    public static void reportSyncSuccess() {
        record("sync_success", null, 0, null);
    }

    public static void reportSyncFail(int errCode, String errMsg) {
        record("sync_fail", "sync", errCode, errMsg);
    }

    private static synchronized void record(String event, String failKind, int errCode, String errMsg) {
        SettingsManager settings = SettingsManager.getInstance();
        String countKey = PREFIX + event + "_count";
        settings.setInt(countKey, settings.getInt(countKey, 0) + 1);
        settings.setLong(PREFIX + event + "_time", System.currentTimeMillis());
        if (failKind != null) {
            settings.setInt(PREFIX + failKind + "_last_err_code", errCode);
            settings.setString(PREFIX + failKind + "_last_err_msg", errMsg == null ? "" : errMsg);
            Logger2.log("wallpaper " + failKind + " fail: code=" + errCode + " msg=" + errMsg);
        }
    }
}
