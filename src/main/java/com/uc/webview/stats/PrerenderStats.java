/*
 * Holds four long page-timing values for a prerender record and registers its StatsType with
 * StatsManager on class load. The encoded size is a fixed header plus a StatsUtils digit count for
 * each value, cached after the first call. toMap and toString render the values as decimal strings
 * under the prerender_v0 tag.
 */
package com.uc.webview.stats;

import com.uc.webview.internal.stats.StatsManager;
import com.uc.webview.internal.stats.StatsRecord;
import com.uc.webview.internal.stats.StatsType;

import java.util.HashMap;

/**
 * Prerender 页面启动监控数据
 */
public final class PrerenderStats extends StatsRecord {
    public static final StatsType PRERENDER_TYPE = new StatsType("prerender_v0");

    public long pageStart, pageReady, resourceStart, pageTime;

    public PrerenderStats(long pageStart, long pageReady, long resourceStart, long pageTime) {
        this.pageStart = pageStart;
        this.pageReady = pageReady;
        this.resourceStart = resourceStart;
        this.pageTime = pageTime;
    }

    @Override
    public final StatsRecord copy() {
        return new PrerenderStats(pageStart, pageReady, resourceStart, pageTime);
    }

    @Override
    public final StatsType getType() {
        return PRERENDER_TYPE;
    }

    @Override
    public final int headerSize() {
        return 12;
    }

    @Override
    public final int getEncodedSize() {
        // The size is cached once it is nonzero; reset sets it back to zero so the next call
        // recomputes from the current values.
        if (encodedSize == 0) {
            int size = headerSize();
            size += StatsUtils.digitCount(pageStart);
            size += StatsUtils.digitCount(pageReady);
            size += StatsUtils.digitCount(resourceStart);
            size += StatsUtils.digitCount(pageTime);
            encodedSize = size;
        }
        return encodedSize;
    }

    @Override
    public final void reset() {
        pageStart = pageReady = resourceStart = pageTime = 0;
        encodedSize = 0;
    }

    @Override
    public final HashMap toMap() {
        HashMap m = new HashMap();
        // String.valueOf writes each long in decimal, so 1500 becomes "1500", and a zero left by
        // reset becomes "0" rather than an empty string.
        m.put("_ps", String.valueOf(pageStart));
        m.put("_pr", String.valueOf(pageReady));
        m.put("_rs", String.valueOf(resourceStart));
        m.put("_pt", String.valueOf(pageTime));
        return m;
    }

    @Override
    public final String toString() {
        return StatsRecord.format("prerender_v0", toMap());
    }

    static {
        StatsManager.register(PRERENDER_TYPE);
    }
}
