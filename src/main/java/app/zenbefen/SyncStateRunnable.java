/*
 * Pushes the local wallpaper to sync when one is set, and otherwise pulls the remote one;
 * ZenbeFenManager posts it after wallpaper sync is switched on.
 */
package app.zenbefen;

import wallpaper.sync.WallpaperSyncManager;

import com.alrivik.feature.wallpaper.WallpaperHelper;

public final class SyncStateRunnable implements Runnable {
    @Override // java.lang.Runnable
    public final void run() {
        if (WallpaperHelper.hasWallpaper()) {
            WallpaperSyncManager.pushLocalWallpaper();
        } else {
            WallpaperSyncManager.pullRemoteWallpaper();
        }
    }
}
