/*
 * Refreshes the local wallpaper from the original wallpaper file. Success emits true through
 * onNext; failure emits an error with code 100 through onError.
 */
package com.alrivik.feature.wallpaper;

import com.alrivik.feature.newcloudsync.CloudSyncCustomException;

import io.reactivex.ObservableEmitter;

/**
 * @Description: 用原始壁纸文件更新本地壁纸，并把结果发给 emitter
 */
public final class WallpaperSaveTask implements Runnable {
    public final WallpaperController.WallpaperDownloadCallback controller;
    public final ObservableEmitter<Object> emitter;

    public WallpaperSaveTask(WallpaperController.WallpaperDownloadCallback wallpaperDownloadCallback, ObservableEmitter<Object> emitter) {
        this.controller = wallpaperDownloadCallback;
        this.emitter = emitter;
    }

    @Override
    public final void run() {
        boolean result = WallpaperController.updateLocalWallpaperOf(controller.owner, WallpaperHelper.getOriginWallpaperPath());
        if (result) {
            // Emits a single item and sends no completion signal.
            emitter.onNext(true);
        } else {
            emitter.onError(new CloudSyncCustomException(100, "远端原始壁纸下载成功，但更新本地壁纸文件失败"));
        }
    }
}
