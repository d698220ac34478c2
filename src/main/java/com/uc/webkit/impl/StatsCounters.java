/*
 * Shared singleton INSTANCE holding seven int counters; reportAndReset copies them into an
 * org.chromium.stats.c_2 record and calls a() on it, or only zeroes them when e_2.F() returns
 * true.
 */
package com.uc.webkit.impl;

public final class StatsCounters {
    public static final StatsCounters INSTANCE = new StatsCounters();
    public int count0 = 0;
    public int count1 = 0;
    public int count2 = 0;
    public int count3 = 0;
    public int count4 = 0;
    public int count5 = 0;
    public int count6 = 0;

    public final void reportAndReset() {
        if (org.chromium.base.global_settings.e_2.F()) {
            this.count0 = 0;
            this.count1 = 0;
            this.count2 = 0;
            this.count3 = 0;
            this.count4 = 0;
            this.count6 = 0;
            this.count5 = 0;
            return;
        }
        org.chromium.stats.c_2 loadingLogs = new org.chromium.stats.c_2();
        // The mapping is not positional: count3 goes to c, count2 to d, count6 to f and count5 to
        // g.
        loadingLogs.a = this.count0;
        loadingLogs.b = this.count1;
        loadingLogs.c = this.count3;
        loadingLogs.d = this.count2;
        loadingLogs.e = this.count4;
        loadingLogs.g = this.count5;
        loadingLogs.f = this.count6;
        // Zeroed before a() runs, so later counts start fresh even if that call throws.
        this.count0 = 0;
        this.count1 = 0;
        this.count2 = 0;
        this.count3 = 0;
        this.count4 = 0;
        this.count6 = 0;
        this.count5 = 0;
        loadingLogs.a();
    }
}
