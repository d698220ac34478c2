/*
 * String map of bind and start outcomes, built entirely in the constructor. The raw inputs are
 * also kept as fields.
 */
package com.alrivik.feature.study.main.detector;

import java.util.HashMap;

class CommonQSDetector$1 extends HashMap<String, String> {

    final ElveLiaRealTimeDetector outer;

    final long bindUseTime;

    final int bindResult;

    final int finalStartResult;

    CommonQSDetector$1(
            final ElveLiaRealTimeDetector detector,
            final int bindResult,
            final int finalStartResult,
            final long bindUseTime) {
        super();
        outer = detector;
        this.bindResult = bindResult;
        this.finalStartResult = finalStartResult;
        this.bindUseTime = bindUseTime;
        // Codes collapse to flags: bind 0, start -3 and time 120 give bind_result "0",
        // start_result "1" and bind_time "120".
        put("bind_result", bindResult != 0 ? "1" : "0");
        put("start_result", finalStartResult == 0 ? "0" : "1");
        put("bind_time", String.valueOf(bindUseTime));
    }
}
