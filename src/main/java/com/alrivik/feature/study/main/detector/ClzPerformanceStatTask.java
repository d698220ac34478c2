/*
 * Holds a stats map and, when run, sends it to StatAgent as the custom event
 * camera_tab_clz_performance.
 */
package com.alrivik.feature.study.main.detector;

import com.alrivik.business.stat.StatAgent;

import java.util.HashMap;

public final class ClzPerformanceStatTask implements Runnable {
    public final HashMap stats;

    public ClzPerformanceStatTask(HashMap stats) {
        this.stats = stats;
    }

    @Override
    public final void run() {
        StatAgent.onCustomEvent(null, 19999, "camera_tab_clz_performance", null, null, null, stats);
    }
}
