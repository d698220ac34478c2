/*
 * Holds bfcache_w counts and a host. commitAndReset submits them as c, m and h when the stat is
 * enabled and always clears them afterwards. toString builds the same map for d_2.a.
 */
package org.chromium.stats;

import java.util.HashMap;

public final class BfCacheWStats {
    public long cacheCount;
    public long missCount;
    public String host;

    public final void commitAndReset() {
        if (CoreStats.isStatEnabled("bfcache_w")) {
            HashMap hashMap = new HashMap();
            hashMap.put("c", String.valueOf(this.cacheCount));
            hashMap.put("m", String.valueOf(this.missCount));
            String reportedHost = this.host;
            // A null host is reported as an empty string, both here and in toString.
            if (reportedHost == null) {
                reportedHost = "";
            }
            hashMap.put("h", reportedHost);
            CoreStats.commit("bfcache_w", hashMap);
        }
        this.cacheCount = 0L;
        this.missCount = 0L;
        this.host = null;
    }

    @Override
    public final String toString() {
        HashMap hashMap = new HashMap();
        hashMap.put("c", String.valueOf(this.cacheCount));
        hashMap.put("m", String.valueOf(this.missCount));
        String reportedHost = this.host;
        if (reportedHost == null) {
            reportedHost = "";
        }
        hashMap.put("h", reportedHost);
        return org.chromium.base.utils.d_2.a("bfcache_w", hashMap);
    }
}
