package syncstats;

import app.context2.Logger2;

import settings.SettingsManager;

/**
 * Cloud-sync settings statistics: counts fetch/upload starts, successes and failures in the app
 * settings and keeps the last failure's code and message.
 */
public final class SyncSettingStats {

    private static final String PREFIX = "stat_sync_setting_";

    private SyncSettingStats() {
    }

    public static void statFetchStart() {
        record("fetch_start", null, 0, null);
    }

    public static void statFetchSuccess() {
        record("fetch_success", null, 0, null);
    }

    public static void statFetchFail(int errCode, String errMsg) {
        record("fetch_fail", "fetch", errCode, errMsg);
    }

    public static void statUploadStart() {
        record("upload_start", null, 0, null);
    }

    public static void statUploadSuccess() {
        record("upload_success", null, 0, null);
    }

    public static void statUploadFail(int errCode, String errMsg) {
        record("upload_fail", "upload", errCode, errMsg);
    }

    private static synchronized void record(String event, String failKind, int errCode, String errMsg) {
        SettingsManager settings = SettingsManager.getInstance();
        String countKey = PREFIX + event + "_count";
        settings.setInt(countKey, settings.getInt(countKey, 0) + 1);
        settings.setLong(PREFIX + event + "_time", System.currentTimeMillis());
        if (failKind != null) {
            settings.setInt(PREFIX + failKind + "_last_err_code", errCode);
            settings.setString(PREFIX + failKind + "_last_err_msg", errMsg == null ? "" : errMsg);
            Logger2.log("sync setting " + failKind + " fail: code=" + errCode + " msg=" + errMsg);
        }
    }
}
