/*
 * Holds a callback, a success flag and a result map so a fetch outcome can be delivered later; run
 * casts the callback to HistoryStatsReporter and passes on the flag and map.
 */
package com.alrivik.feature.searchpage.inputhistory;

import java.util.HashMap;

public final class MatchResultRunnable implements Runnable {
    public final InputHistoryMatchFetcher.MatchCallback callback;
    public final boolean success;
    public final HashMap results;

    public MatchResultRunnable(InputHistoryMatchFetcher.MatchCallback callback, boolean success, HashMap results) {
        this.callback = callback;
        this.success = success;
        this.results = results;
    }

    public final void run() {
        ((HistoryStatsReporter) this.callback).reportStats(this.success, this.results);
    }
}
