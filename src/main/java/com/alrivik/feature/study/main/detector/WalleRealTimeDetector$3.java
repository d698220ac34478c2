/*
 * Map of string statistics for a preparation that timed out on both runtime and wama.
 */
package com.alrivik.feature.study.main.detector;

import java.util.HashMap;

class WalleRealTimeDetector$3 extends HashMap<String, String> {
    final /* synthetic */ AbstractRealTimeDetector this$0;
    final /* synthetic */ long val$prepareStartTime;

    WalleRealTimeDetector$3(AbstractRealTimeDetector this$0, long prepareStartTime) {
        this.this$0 = this$0;
        val$prepareStartTime = prepareStartTime;
        put("module_ready", this$0.detector.isModuleReady() ? "1" : "0");
        put("reason", "runtime_and_wama_timeout");
        put("status", String.valueOf(this$0.getDetectorState()));
        // Elapsed time measured when the map is built, not when it is reported.
        put("prepare_time", String.valueOf(System.currentTimeMillis() - prepareStartTime));
    }
}
