/*
 * Holds an "sdkpv" record of four long counters that can be combined. isSameKey treats two records
 * as the same entry when their pvt values match, and merge adds the other record's pvu, pvs and
 * pvi into this one while keeping pvt. toMap always writes "_pvt" and writes the other three only
 * when they are nonzero. byteSize caches 16 plus the digit counts in the inherited DEFAULT_VALUE,
 * and both merge and clear reset that cache.
 */
package com.uc.webview.stats;

import com.uc.webview.internal.stats.StatsManager;
import com.uc.webview.internal.stats.StatsRecord;
import com.uc.webview.internal.stats.StatsType;

import java.util.HashMap;

public final class SdkPvStats extends StatsRecord {
    /**
     * This is always true, so the instanceof tests in isSameKey and merge are skipped. An argument
     * of another StatsRecord type reaches the cast and fails with ClassCastException, not
     * AssertionError.
     */
    private static final boolean $assertionsDisabled = true;
    public static final StatsType TYPE;
    public long pvi;
    public long pvs;
    public long pvt;
    public long pvu;

    static {
        TYPE = new StatsType("sdkpv");
        StatsManager.register(TYPE);
    }

    public SdkPvStats() {
    }

    public SdkPvStats(long pvt, long pvu, long pvs, long pvi) {
        this.pvt = pvt;
        this.pvu = pvu;
        this.pvs = pvs;
        this.pvi = pvi;
    }

    // StatsRecord
    @Override
    public final boolean isSameKey(StatsRecord statsObj) {
        if ($assertionsDisabled || (statsObj instanceof SdkPvStats)) {
            // Only pvt is compared, so any two records whose pvt is 3 count as the same key,
            // whatever their other counters hold.
            return this.pvt == ((SdkPvStats) statsObj).pvt;
        }
        throw new AssertionError();
    }

    // StatsRecord
    @Override
    public final StatsRecord copy() {
        return new SdkPvStats(this.pvt, this.pvu, this.pvs, this.pvi);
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
            // The size is 16, equal to getCode, plus the digits of all four counters. pvt 3 with
            // pvu 120 and the rest zero gives 16 + 1 + 3 + 1 + 1 = 22.
            this.DEFAULT_VALUE = StatsUtils.digitCount(this.pvt) + 16 + StatsUtils.digitCount(this.pvu) + StatsUtils.digitCount(this.pvs) + StatsUtils.digitCount(this.pvi);
        }
        return this.DEFAULT_VALUE;
    }

    // StatsRecord
    @Override
    public final void clear() {
        this.pvt = 0;
        this.pvu = 0;
        this.pvs = 0;
        this.pvi = 0;
        this.DEFAULT_VALUE = 0;
    }

    // StatsRecord
    @Override
    public final HashMap toMap() {
        HashMap hashMap = new HashMap();
        hashMap.put("_pvt", Long.toString(this.pvt));
        // Zero counters are left out of the map, so a record with only pvt set produces a single
        // entry.
        if (0 != this.pvu) {
            hashMap.put("_pvu", Long.toString(this.pvu));
        }
        if (0 != this.pvs) {
            hashMap.put("_pvs", Long.toString(this.pvs));
        }
        if (0 != this.pvi) {
            hashMap.put("_pvi", Long.toString(this.pvi));
        }
        return hashMap;
    }

    // StatsRecord
    @Override
    public final int getCode() {
        return 16;
    }

    // StatsRecord
    @Override
    public final String toString() {
        return StatsRecord.format("sdkpv", toMap());
    }

    // StatsRecord
    @Override
    public final void merge(StatsRecord statsObj) {
        if ($assertionsDisabled || (statsObj instanceof SdkPvStats)) {
            SdkPvStats sdkPvStats = (SdkPvStats) statsObj;
            // pvt is kept as it is, because isSameKey already required both records to share it.
            // Merging a pvu of 2 into a record with pvu 5 leaves 7.
            this.pvu += sdkPvStats.pvu;
            this.pvs += sdkPvStats.pvs;
            this.pvi += sdkPvStats.pvi;
            // The merged counters change the digit counts, so the cached size is dropped and
            // computed again on the next byteSize call.
            this.DEFAULT_VALUE = 0;
            return;
        }
        throw new AssertionError();
    }
}
