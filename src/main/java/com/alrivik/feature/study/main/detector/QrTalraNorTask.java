/*
 * Builds and sends the qrcode_perf event for one decoded DrataTraResult. The payload records the
 * item count and the decode cost in milliseconds.
 */
package com.alrivik.feature.study.main.detector;

import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.study.main.detector.qsdetector.DrataTraResult;

import java.util.ArrayList;
import java.util.HashMap;

import app.stat4.SpmUtils;
import app.stat4.StatEvent;

public final class QrTalraNorTask implements Runnable {
    public final DrataTraResult result;
    public final long costMs;

    public QrTalraNorTask(DrataTraResult result, long costMs) {
        this.result = result;
        this.costMs = costMs;
    }

    @Override
    public final void run() {
        HashMap<String, String> stats = new HashMap<String, String>();
        stats.put("new", "1");
        // Casts items to ArrayList, so result.items must be an ArrayList when this runs.
        stats.put("size", String.valueOf(((ArrayList) result.items).size()));
        stats.put("cost", String.valueOf(costMs));
        StatAgent.onEvent(19999,
                StatEvent.create("more_qrcode_show", "qrcode_perf",
                        SpmUtils.joinWithDots("visual", "camera", "qrcode", "perf"), "visual"), stats);
    }
}
