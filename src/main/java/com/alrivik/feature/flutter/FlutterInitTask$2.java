package com.alrivik.feature.flutter;

import android.os.SystemClock;

/**
 * Records the start time with uptimeMillis through the synthetic accessor, then runs the init
 * step.
 */
class FlutterInitTask$2 implements Runnable {
    final FlutterInitTask this$0;

    FlutterInitTask$2(FlutterInitTask flutterInitTask) {
        this.this$0 = flutterInitTask;
    }

    @Override
    public void run() {
        // uptimeMillis pauses during deep sleep, so the timing excludes it.
        FlutterInitTask.access$002(this.this$0, SystemClock.uptimeMillis());
        FlutterInitTask.access$100(this.this$0);
    }
}
