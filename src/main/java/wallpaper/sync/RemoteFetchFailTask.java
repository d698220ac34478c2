/*
 * Runnable that WallpaperSyncResponseHandler posts after a failed remote fetch. When run, it
 * schedules a WallpaperRotateTask through ThreadManager with zero delay and logs the error code
 * and message. The callback is only checked for null, and none of its members are used.
 */
package wallpaper.sync;

import com.uc.sdk.ulog.ULog;
import com.ucweb.common.util.thread.ThreadManager;

import wallpaper.WallpaperApplier;
import wallpaper.WallpaperRotateTask;

/**
 * 从远端拉取壁纸数据失败时，执行
 */
public final class RemoteFetchFailTask implements Runnable {

    public final WallpaperSyncResponseHandler.SyncCallback callback;
    public final int errCode;
    public final String errMsg;

    public RemoteFetchFailTask(
            WallpaperSyncResponseHandler.SyncCallback callback,
            int errCode,
            String errMsg) {
        this.callback = callback;
        this.errCode = errCode;
        this.errMsg = errMsg;
    }

    @Override
    public final void run() {
        // null check on the callback
        callback.getClass();
        int selectedWallpaperIndex = WallpaperApplier.DEFAULT_VALUE;
        ThreadManager.postDelayed(new WallpaperRotateTask(), 0);
        ULog.e("WallpaperSyncManager", "拉取远端壁纸数据失败，errCode=" + errCode + " errMsg=" + errMsg);
    }
}
