/*
 * Map of string statistics for a preparation timeout, filled in the constructor.
 */
package com.alrivik.feature.study.main.detector;

import java.util.HashMap;

class WalleRealTimeDetector$1 extends HashMap<String, String> {
    final /* synthetic */ AbstractRealTimeDetector this$0;
    final /* synthetic */ long val$startPrepareTime;

    WalleRealTimeDetector$1(AbstractRealTimeDetector this$0, long startPrepareTime) {
        this.this$0 = this$0;
        val$startPrepareTime = startPrepareTime;
        put("module_ready", this$0.detector.isModuleReady() ? "1" : "0");
        put("reason", "wama_timeout");
        put("status", String.valueOf(this$0.getDetectorState()));
        // Elapsed time when the map is built; for example, a start of 1000 and construction at
        // 1250 give "250".
        put("prepare_time", String.valueOf(System.currentTimeMillis() - startPrepareTime));
    }
}
