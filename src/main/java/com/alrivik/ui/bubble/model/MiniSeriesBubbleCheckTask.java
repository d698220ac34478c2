package com.alrivik.ui.bubble.model;

import android.webkit.ValueCallback;

import com.alrivik.feature.solvirex.db.MiniSeriesDbManager;

/**
 * Runs the bubble rules once the mini-series database has loaded: right away when it already
 * has, otherwise when its init listeners are called.
 */
final class MiniSeriesBubbleCheckTask implements Runnable {
    final MiniSeriesBubbleCmsData data;
    final ValueCallback callback;

    MiniSeriesBubbleCheckTask(MiniSeriesBubbleCmsData data, ValueCallback callback) {
        this.data = data;
        this.callback = callback;
    }

    @Override
    public void run() {
        MiniSeriesDbManager.instance.addInitListener(new MiniSeriesBubbleCallback(callback, data));
    }
}
