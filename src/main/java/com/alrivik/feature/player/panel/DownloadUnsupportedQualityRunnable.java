/*
 * Runnable that sends a fixed Chinese OnShowToast effect to the captured store. How the toast
 * appears depends on how that store handles the effect.
 */
package com.alrivik.feature.player.panel;

import com.bririlin.kmp.base.kmp_base.mvi.Store;

import app.cloudvideo.PlayerEvent;

// Runnable -> store.sendEffect(OnShowToast)
public final class DownloadUnsupportedQualityRunnable implements Runnable {
    public final Store store;

    public DownloadUnsupportedQualityRunnable(Store store) {
        this.store = store;
    }

    @Override
    public final void run() {
        PlayerEvent.OnShowToast toast = new PlayerEvent.OnShowToast("当前视频暂不支持下载该画质");
        store.sendEffect(toast);
    }
}
