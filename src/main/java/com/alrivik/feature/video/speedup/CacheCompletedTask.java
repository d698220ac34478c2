/*
 * Runnable that, when run, sends message 29012 with no data to the given handler's host view.
 * SpeedUpReportCallback posts it through ThreadManager.
 */
package com.alrivik.feature.video.speedup;

public final class CacheCompletedTask implements Runnable {
    public final CloudSpeedUpHandler handler;

    public CacheCompletedTask(CloudSpeedUpHandler handler) {
        this.handler = handler;
    }

    @Override
    public final void run() {
        handler.host.handleMessage(29012, null, null);
    }
}
