package com.alrivik.feature.study.home.tab;

import com.ucweb.common.util.thread.ThreadManager;

/**
 * Posted on the UI thread by ScrollThrottleListener for a scroll of the camera setting panel; hands
 * the slide stat (CameraSlideStatTask) to a worker thread, where it reads the view model.
 */
class DelayedLayerRunnable implements Runnable {
    final ScrollThrottleListener host;

    DelayedLayerRunnable(ScrollThrottleListener host) {
        this.host = host;
    }

    @Override
    public void run() {
        ThreadManager.execute(new CameraSlideStatTask(host));
    }
}
