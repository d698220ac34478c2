/*
 * Runnable that sends a fixed Chinese OnShowToast effect to the store given at construction. A new
 * effect object is created on each run.
 */
package com.alrivik.feature.player.panel;

import com.bririlin.kmp.base.kmp_base.mvi.Store;

import app.cloudvideo.PlayerEvent;

// Runnable -> store.sendEffect(OnShowToast)
public final class DownloadViolationErrorRunnable implements Runnable {
    public final Store store;

    public DownloadViolationErrorRunnable(Store store) {
        this.store = store;
    }

    @Override
    public final void run() {
        PlayerEvent.OnShowToast toast = new PlayerEvent.OnShowToast("文件涉及违规信息，无法下载");
        store.sendEffect(toast);
    }
}
