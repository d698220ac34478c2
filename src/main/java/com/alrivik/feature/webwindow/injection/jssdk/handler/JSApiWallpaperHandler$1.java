/*
 * Runnable that calls WallpaperSyncManager.pushLocalWallpaper when run. The handler argument is
 * not kept.
 */
package com.alrivik.feature.webwindow.injection.jssdk.handler;

import wallpaper.sync.WallpaperSyncManager;

class JSApiWallpaperHandler$1 implements Runnable {
    JSApiWallpaperHandler$1(JSApiWallpaperHandler handler) {
    }

    @Override
    public void run() {
        WallpaperSyncManager.pushLocalWallpaper();
    }
}
