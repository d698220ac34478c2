package com.alrivik.business.stat;

import app.appstat.DynamicLoadVerifyStat;

/**
 * Sends the app's stat records through StatAgent as custom events (event id 19999, like the other
 * business reports).
 */
public class StatReporter {

    private static final StatReporter INSTANCE = new StatReporter();

    public static StatReporter getInstance() {
        return INSTANCE;
    }

    public void report(DynamicLoadVerifyStat stat) {
        StatAgent.t(null, 19999, "dynamic_load_verify", null, null, null, stat.toParams());
    }
}
