/*
 * Pushes the local wallpaper when one is set, otherwise pulls the remote one; scheduleRefresh runs
 * it after 500 ms.
 */
package cloudsync;

import com.alrivik.feature.wallpaper.WallpaperHelper;
import wallpaper.sync.WallpaperSyncManager;

public final class WallpaperCheckRunnable implements java.lang.Runnable {
    @Override
    public final void run() {
        if (WallpaperHelper.hasWallpaper()) {
            WallpaperSyncManager.pushLocalWallpaper();
        } else {
            WallpaperSyncManager.pullRemoteWallpaper();
        }
    }
}
