/*
 * Collects three pending counters and reports them together through an h_2 object.
 */
package com.uc.webkit.impl;

import org.chromium.stats.h_2;

public final class StatsCounter {

    public int pendingRequests = 0;
    public int pendingErrors  = 0;
    public int pendingBytes = 0;

    public final void flush() {
        // Nothing is sent when all three counters are zero.
        if (pendingRequests == 0 && pendingErrors == 0 && pendingBytes == 0)
            return;
        h_2 resourceStats = new h_2();
        resourceStats.a = pendingRequests;
        resourceStats.b = pendingErrors;
        resourceStats.c = pendingBytes;
        resourceStats.a();
        // Counters reset only after h_2.a() returns, so if it throws they are kept for the next
        // flush.
        pendingRequests = 0;
        pendingErrors = 0;
        pendingBytes = 0;
    }

}
