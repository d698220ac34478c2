/*
 * Runnable posted after a successful remote fetch. It carries either the parsed remote settings or
 * null. With null, it pushes the local wallpaper to the remote and schedules a
 * WallpaperRotateTask. With data, it dispatches MSG_APPLY_REMOTE_WALLPAPER with the settings as
 * the payload, so whichever listener handles that message applies them locally.
 */
package wallpaper.sync;

import com.uc.sdk.ulog.ULog;
import com.ucweb.common.util.thread.ThreadManager;

import app.wallpaper.WallpaperSettingInfo;
import message.EventDispatcher;
import message.MessageIds;
import wallpaper.WallpaperApplier;
import wallpaper.WallpaperRotateTask;

/**
 * 从远端拉取壁纸数据成功时，执行
 */
public final class RemoteFetchSuccessTask implements Runnable {

    public final WallpaperSyncResponseHandler.SyncCallback callback;
    /**
     * Null when the remote held no wallpaper entry and also when that entry's JSON failed to
     * parse, so both cases take the push branch.
     */
    public final WallpaperSettingInfo remoteInfo;

    public RemoteFetchSuccessTask(
            WallpaperSyncResponseHandler.SyncCallback callback,
            WallpaperSettingInfo remoteInfo) {
        this.callback = callback;
        this.remoteInfo = remoteInfo;
    }

    @Override
    public final void run() {
        // null check on the callback
        callback.getClass();
        if (null == remoteInfo) {
            // 远端没有壁纸数据，推送本地壁纸数据
            WallpaperSyncManager.pushLocalWallpaper();
            int selectedWallpaperIndex = WallpaperApplier.DEFAULT_VALUE;
            ThreadManager.postDelayed(new WallpaperRotateTask(), 0);
            ULog.i("WallpaperSyncManager", "fetch remote wallpaper data success , remote data is null, update local to remote");
            return;
        }
        // 远端有壁纸数据，覆盖本地壁纸数据
        EventDispatcher.getInstance().sendMessage(MessageIds.MSG_APPLY_REMOTE_WALLPAPER, 0, 0, remoteInfo);
        ULog.i("WallpaperSyncManager", "fetch remote wallpaper data success , " +
                "update to local -> remoteWallpaperInfo=" + this.remoteInfo.toString());
    }
}
