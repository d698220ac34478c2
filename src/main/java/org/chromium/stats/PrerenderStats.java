/*
 * Counts prerender events for prerender_v0. commitAndReset submits them as ps, pr, rs and pt when
 * the stat is enabled, then zeroes them; toString builds the same four entries for d_2.a.
 */
package org.chromium.stats;

import java.util.HashMap;

public final class PrerenderStats {
    public long startCount;
    public long prerenderCount;
    public long resultCount;
    public long pendingCount;

    public final void commitAndReset() {
        if (CoreStats.isStatEnabled("prerender_v0")) {
            HashMap hashMap = new HashMap();
            hashMap.put("ps", String.valueOf(this.startCount));
            hashMap.put("pr", String.valueOf(this.prerenderCount));
            hashMap.put("rs", String.valueOf(this.resultCount));
            hashMap.put("pt", String.valueOf(this.pendingCount));
            CoreStats.commit("prerender_v0", hashMap);
        }
        // Zeroing happens on every call, so a disabled stat still loses its counts.
        this.startCount = 0L;
        this.prerenderCount = 0L;
        this.resultCount = 0L;
        this.pendingCount = 0L;
    }

    @Override
    public final String toString() {
        HashMap hashMap = new HashMap();
        hashMap.put("ps", String.valueOf(this.startCount));
        hashMap.put("pr", String.valueOf(this.prerenderCount));
        hashMap.put("rs", String.valueOf(this.resultCount));
        hashMap.put("pt", String.valueOf(this.pendingCount));
        return org.chromium.base.utils.d_2.a("prerender_v0", hashMap);
    }
}
