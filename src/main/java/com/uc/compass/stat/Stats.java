/*
 * Static front over one process-wide StatsData, so callers can mark events and record values
 * without holding an instance.
 */
package com.uc.compass.stat;

import com.uc.compass.base.TimeUtil;

/**
 * Class used to collect stats data during webview call lifecycle.
 *
 * {@hide}
 */
public class Stats {
    private static final StatsData statsData;

    static {
        TimeUtil.currentTime();
        statsData = new StatsData();
    }

    /**
     * Marking an id again replaces its earlier time.
     */
    public static void mark(final int event) {
        statsData.mark(event);
    }

    public static void record(final String key, final String value) {
        statsData.record(key, value);
    }

    public static void record(final String key, final long value) {
        statsData.record(key, value);
    }

    public static void commit() {
    }
}
