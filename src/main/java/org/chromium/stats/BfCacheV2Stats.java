/*
 * Keeps counters for the bfcache_v2 stat. toMap renders them as strings; commitAndReset submits
 * that map through CoreStats when the stat is enabled and then zeroes every counter. toString
 * returns d_2.a applied to the stat name and the same map.
 */
package org.chromium.stats;

import java.util.HashMap;

public final class BfCacheV2Stats {
    public long bfCount;
    public long hitCount;
    public long missCount;
    public long pageCount;
    public long redirectCount;
    public long pageShowCount;
    public long pageRestoreCount;

    public final void commitAndReset() {
        if (CoreStats.isStatEnabled("bfcache_v2")) {
            CoreStats.commit("bfcache_v2", toMap());
        }
        // Counters are zeroed even when the stat is disabled, so no count carries over into the
        // next commitAndReset.
        this.bfCount = 0L;
        this.hitCount = 0L;
        this.missCount = 0L;
        this.pageCount = 0L;
        this.redirectCount = 0L;
        this.pageShowCount = 0L;
        this.pageRestoreCount = 0L;
    }

    public final HashMap toMap() {
        HashMap hashMap = new HashMap();
        // Ten keys, pv through rr, are always sent as "0" and no field feeds them. The seven keys
        // after them come from the counters; hitCount 12, for instance, maps hc to "12". The map
        // has 17 entries in all.
        hashMap.put("pv", String.valueOf(0L));
        hashMap.put("ec", String.valueOf(0L));
        hashMap.put("ns", String.valueOf(0L));
        hashMap.put("er", String.valueOf(0L));
        hashMap.put("fr", String.valueOf(0L));
        hashMap.put("rp", String.valueOf(0L));
        hashMap.put("sk", String.valueOf(0L));
        hashMap.put("nn", String.valueOf(0L));
        hashMap.put("ul", String.valueOf(0L));
        hashMap.put("rr", String.valueOf(0L));
        hashMap.put("bf", String.valueOf(this.bfCount));
        hashMap.put("hc", String.valueOf(this.hitCount));
        hashMap.put("mc", String.valueOf(this.missCount));
        hashMap.put("pc", String.valueOf(this.pageCount));
        hashMap.put("rd", String.valueOf(this.redirectCount));
        hashMap.put("ps", String.valueOf(this.pageShowCount));
        hashMap.put("pr", String.valueOf(this.pageRestoreCount));
        return hashMap;
    }

    @Override
    public final String toString() {
        return org.chromium.base.utils.d_2.a("bfcache_v2", toMap());
    }
}
