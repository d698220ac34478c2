/*
 * Runnable that sends a fixed Chinese OnShowToast effect to the store given at construction. Each
 * run builds a new effect object.
 */
package com.alrivik.feature.player.panel;

import com.bririlin.kmp.base.kmp_base.mvi.Store;

import app.cloudvideo.PlayerEvent;

// Runnable -> store.sendEffect(OnShowToast)
public final class DownloadFailedRunnable implements Runnable {
    public final Store store;

    public DownloadFailedRunnable(Store store) {
        this.store = store;
    }

    @Override
    public final void run() {
        PlayerEvent.OnShowToast toast = new PlayerEvent.OnShowToast("下载失败，请稍后重试");
        store.sendEffect(toast);
    }
}
