/*
 * Runnable that stamps the owning FlutterInitTask with the current uptime in milliseconds, then
 * calls initBridge, so the time is taken before bridge setup starts.
 */
package com.alrivik.feature.flutter;

import android.os.SystemClock;

class FlutterInitTask$2 implements Runnable {
    final FlutterInitTask this$0;

    FlutterInitTask$2(FlutterInitTask flutterInitTask) {
        this.this$0 = flutterInitTask;
    }

    @Override
    public void run() {
        this.this$0.setFbStartUptime(SystemClock.uptimeMillis());
        this.this$0.initBridge();
    }
}
