/*
 * Carries seventeen long counters for the "bfcache_v2" record type, which is registered with
 * StatsManager when the class initializes. Values come in by position through the constructor, and
 * copy passes them back in the same order. toMap writes each counter as a decimal string under a
 * two-letter key with a leading underscore. byteSize adds a fixed 51 to the digit count of every
 * counter and caches the total in the inherited DEFAULT_VALUE, until clear zeroes both the
 * counters and that cache.
 */
package com.uc.webview.stats;

import com.uc.webview.internal.stats.StatsManager;
import com.uc.webview.internal.stats.StatsRecord;
import com.uc.webview.internal.stats.StatsType;

import java.util.HashMap;

public final class BfCacheV2Stats extends StatsRecord {
    public static final StatsType TYPE;
    public long bfCacheHits;
    public long errorCount;
    public long errorRecords;
    public long frameRecords;
    public long hostCount;
    public long mainCount;
    public long navNetwork;
    public long navSuccesses;
    public long pageCount;
    public long pageRecords;
    public long pageStart;
    public long pageViews;
    public long redirectPages;
    public long reloadCount;
    public long renderDelay;
    public long skipCount;
    public long unloadCount;

    static {
        TYPE = new StatsType("bfcache_v2");
        StatsManager.register(TYPE);
    }

    /**
     * Parameters are assigned in the same order toMap writes its keys: j2 becomes pageViews
     * ("_pv"), j3 becomes errorCount ("_ec"), and so on down to j18, which becomes pageRecords
     * ("_pr"). Every parameter is a long, so two swapped arguments still compile. Callers,
     * including copy and the factory, must keep this order.
     */
    public BfCacheV2Stats(long j2, long j3, long j4, long j5, long j6, long j7, long j8, long j9, long j10, long j11, long j12, long j13, long j14, long j15, long j16, long j17, long j18) {
        this.pageViews = j2;
        this.errorCount = j3;
        this.navSuccesses = j4;
        this.errorRecords = j5;
        this.frameRecords = j6;
        this.redirectPages = j7;
        this.skipCount = j8;
        this.navNetwork = j9;
        this.unloadCount = j10;
        this.reloadCount = j11;
        this.bfCacheHits = j12;
        this.hostCount = j13;
        this.mainCount = j14;
        this.pageCount = j15;
        this.renderDelay = j16;
        this.pageStart = j17;
        this.pageRecords = j18;
    }

    // StatsRecord
    @Override
    public final StatsRecord copy() {
        // Passes the fields in constructor order, so the copy holds the same seventeen values in
        // the same fields.
        return new BfCacheV2Stats(this.pageViews, this.errorCount, this.navSuccesses, this.errorRecords, this.frameRecords, this.redirectPages, this.skipCount, this.navNetwork, this.unloadCount, this.reloadCount, this.bfCacheHits, this.hostCount, this.mainCount, this.pageCount, this.renderDelay, this.pageStart, this.pageRecords);
    }

    // StatsRecord
    @Override
    public final StatsType getType() {
        return TYPE;
    }

    // StatsRecord
    @Override
    public final int byteSize() {
        if (this.DEFAULT_VALUE == 0) {
            // The total is 51, equal to getCode, plus one digit count per counter. With every
            // counter at zero, each digitCount returns 1, giving 51 + 17 = 68; a pageViews of
            // 12345 adds 4 more. The sum can never be 0, so a zero DEFAULT_VALUE reliably means
            // the size has not been computed yet.
            this.DEFAULT_VALUE = StatsUtils.digitCount(this.pageViews) + 51 + StatsUtils.digitCount(this.errorCount) + StatsUtils.digitCount(this.navSuccesses) + StatsUtils.digitCount(this.errorRecords) + StatsUtils.digitCount(this.frameRecords) + StatsUtils.digitCount(this.redirectPages) + StatsUtils.digitCount(this.skipCount) + StatsUtils.digitCount(this.navNetwork) + StatsUtils.digitCount(this.unloadCount) + StatsUtils.digitCount(this.reloadCount) + StatsUtils.digitCount(this.bfCacheHits) + StatsUtils.digitCount(this.hostCount) + StatsUtils.digitCount(this.mainCount) + StatsUtils.digitCount(this.pageCount) + StatsUtils.digitCount(this.renderDelay) + StatsUtils.digitCount(this.pageStart) + StatsUtils.digitCount(this.pageRecords);
        }
        return this.DEFAULT_VALUE;
    }

    // StatsRecord
    @Override
    public final void clear() {
        this.pageViews = 0;
        this.errorCount = 0;
        this.navSuccesses = 0;
        this.errorRecords = 0;
        this.frameRecords = 0;
        this.redirectPages = 0;
        this.skipCount = 0;
        this.navNetwork = 0;
        this.unloadCount = 0;
        this.reloadCount = 0;
        this.bfCacheHits = 0;
        this.hostCount = 0;
        this.mainCount = 0;
        this.pageCount = 0;
        this.renderDelay = 0;
        this.pageStart = 0;
        this.pageRecords = 0;
        // Resetting the cache is needed; without it, byteSize would keep returning the size of the
        // values that were just cleared.
        this.DEFAULT_VALUE = 0;
    }

    // StatsRecord
    @Override
    public final HashMap toMap() {
        HashMap hashMap = new HashMap();
        // The keys written here start with an underscore, while BfCacheV2StatsFactory reads the
        // same names without it.
        hashMap.put("_pv", String.valueOf(this.pageViews));
        hashMap.put("_ec", String.valueOf(this.errorCount));
        hashMap.put("_ns", String.valueOf(this.navSuccesses));
        hashMap.put("_er", String.valueOf(this.errorRecords));
        hashMap.put("_fr", String.valueOf(this.frameRecords));
        hashMap.put("_rp", String.valueOf(this.redirectPages));
        hashMap.put("_sk", String.valueOf(this.skipCount));
        hashMap.put("_nn", String.valueOf(this.navNetwork));
        hashMap.put("_ul", String.valueOf(this.unloadCount));
        hashMap.put("_rr", String.valueOf(this.reloadCount));
        hashMap.put("_bf", String.valueOf(this.bfCacheHits));
        hashMap.put("_hc", String.valueOf(this.hostCount));
        hashMap.put("_mc", String.valueOf(this.mainCount));
        hashMap.put("_pc", String.valueOf(this.pageCount));
        hashMap.put("_rd", String.valueOf(this.renderDelay));
        hashMap.put("_ps", String.valueOf(this.pageStart));
        hashMap.put("_pr", String.valueOf(this.pageRecords));
        return hashMap;
    }

    // StatsRecord
    @Override
    public final int getCode() {
        return 51;
    }

    // StatsRecord
    @Override
    public final String toString() {
        // Formats the toMap output under the same name the static block gave the type.
        return StatsRecord.format("bfcache_v2", toMap());
    }
}
