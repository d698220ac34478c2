/*
 * Reports scan tab readiness timings from the static fields of EditTimingStats. The event is sent
 * only when a start time is recorded and both the end and total times are later than it. Example:
 * start 1000, end 1300 and total 1500 give page_ready_time 300 and data_ready_time 500. Any
 * exception while building or sending is swallowed.
 */
package com.alrivik.feature.study.edit;

import com.alrivik.business.stat.StatAgent;

import java.util.HashMap;

import app.stat4.SpmUtils;
import app.stat4.StatEvent;

public final class ScanTabReadyStatTask implements Runnable {
    @Override
    public final void run() {
        long startMillis = EditTimingStats.lastStartMillis;
        if (startMillis > 0L && EditTimingStats.lastEndMillis > startMillis && EditTimingStats.totalMillis > startMillis) {
            try {
                StatEvent event = StatEvent.create("page_visual_result", "scantab_page_ready",
                        SpmUtils.joinWithDots("visual", "scantab", "page", "ready"));
                HashMap<String, String> params = new HashMap<>();
                params.put("ev_ct", "scantab");
                params.put("page_ready_time", String.valueOf(EditTimingStats.lastEndMillis - EditTimingStats.lastStartMillis));
                params.put("data_ready_time", String.valueOf(EditTimingStats.totalMillis - EditTimingStats.lastStartMillis));
                StatAgent.onEvent(19999, event, params);
            } catch (Exception e) {
                // statistics failures are ignored
            }
        }
    }
}
