/*
 * Receives the result of saving the wallpaper settings to the sync service. A result code of 0
 * records the "wallpaper_sync" last-sync timestamp, logs the JSON that was sent and reports
 * success. Any other code is logged and reported as a failure, with the server's code and message.
 */
package wallpaper.sync;

import android.webkit.ValueCallback;

import com.uc.sdk.ulog.ULog;
import com.alrivik.sync.SyncManager;

import app.wallpaper.WallpaperSettingInfo;
import com.uc.base.sync.KeyValueResult;
import syncstats.WallpaperSyncStat;

public final class SyncResultCallback implements ValueCallback<KeyValueResult> {

    /**
     * The settings that were saved; they are used only to log the JSON on success.
     */
    public final WallpaperSettingInfo info;

    public SyncResultCallback(WallpaperSettingInfo info) {
        this.info = info;
    }

    @Override
    public final void onReceiveValue(KeyValueResult keyValueResult) {
        if (null != keyValueResult && keyValueResult.getResult() == 0) {
            SyncManager.getInstance().saveLastSyncTimestamp("wallpaper_sync", System.currentTimeMillis());
            ULog.i("WallpaperSyncSdk", "sync success -> data=" + info.toJson());
            WallpaperSyncStat.reportSyncSuccess();
            return;
        }
        ULog.e("WallpaperSyncSdk", "sync fail -> " + "errCode=" + keyValueResult.getResult() + " errMsg=" + keyValueResult.getMessage());
        WallpaperSyncStat.reportSyncFail(keyValueResult.getResult(), keyValueResult.getMessage());
    }
}
