/*
 * Sends the camera QR tab real-time performance event, qrcode_tab_rt_perf, through StatAgent with
 * the caller's stats map.
 */
package com.alrivik.feature.study.main.detector;

import com.alrivik.business.stat.StatAgent;

import java.util.HashMap;

import app.stat4.SpmUtils;
import app.stat4.StatEvent;

public final class QrTabRtTalraNorTask implements Runnable {
    public final HashMap stats;

    public QrTabRtTalraNorTask(HashMap stats) {
        this.stats = stats;
    }

    @Override
    public final void run() {
        StatAgent.onEvent(19999,
                StatEvent.create("more_qrcode_show", "qrcode_tab_rt_perf",
                        SpmUtils.joinWithDots("visual", "camera", "qrcode", "tab_rt_perf"), "visual"), stats);
    }
}
