/*
 * Map of string statistics for a detector start attempt, combining module readiness, the bind and
 * start results, and timings.
 */
package com.alrivik.feature.study.main.detector;

import java.util.HashMap;

class WalleRealTimeDetector$4 extends HashMap<String, String> {
    final /* synthetic */ AbstractRealTimeDetector this$0;
    final /* synthetic */ int val$bindResult;
    final /* synthetic */ long val$bindUseTime;
    final /* synthetic */ int val$finalStartResult;
    final /* synthetic */ long val$prepareStartTime;

    WalleRealTimeDetector$4(AbstractRealTimeDetector this$0, int bindResult, int finalStartResult, long prepareStartTime, long bindUseTime) {
        this.this$0 = this$0;
        val$bindResult = bindResult;
        val$finalStartResult = finalStartResult;
        val$prepareStartTime = prepareStartTime;
        val$bindUseTime = bindUseTime;
        put("module_ready", this$0.detector.isModuleReady() ? "1" : "0");
        // Both results become flags: any non-zero value gives "1" and zero gives "0"; for example,
        // a bind result of 2 and a start result of 0 give "1" and "0".
        put("bind_result", bindResult != 0 ? "1" : "0");
        put("start_result", finalStartResult == 0 ? "0" : "1");
        // Measured at construction, while bind_time is the value passed in.
        put("prepare_time", String.valueOf(System.currentTimeMillis() - prepareStartTime));
        put("bind_time", String.valueOf(bindUseTime));
    }
}
