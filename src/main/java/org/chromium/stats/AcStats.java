/*
 * Holds one ac_stats sample. When that stat is enabled, commitAndReset sends it to
 * CoreStats.commit as the strings ac, ph and dc. The fields are cleared after every commitAndReset
 * call, whether or not anything was sent.
 */
package org.chromium.stats;

import java.util.HashMap;

public final class AcStats {
    public long acValue;
    public String phase;
    public long dcValue;

    public final void commitAndReset() {
        if (CoreStats.isStatEnabled("ac_stats")) {
            HashMap hashMap = new HashMap();
            hashMap.put("ac", String.valueOf(this.acValue));
            String reportedPhase = this.phase;
            // A null phase goes out as an empty string, so the map built here never holds a null
            // value.
            if (reportedPhase == null) {
                reportedPhase = "";
            }
            hashMap.put("ph", reportedPhase);
            hashMap.put("dc", String.valueOf(this.dcValue));
            CoreStats.commit("ac_stats", hashMap);
        }
        this.acValue = 0L;
        this.phase = null;
        this.dcValue = 0L;
    }

    @Override
    public final String toString() {
        HashMap hashMap = new HashMap();
        hashMap.put("ac", String.valueOf(this.acValue));
        String reportedPhase = this.phase;
        if (reportedPhase == null) {
            reportedPhase = "";
        }
        hashMap.put("ph", reportedPhase);
        hashMap.put("dc", String.valueOf(this.dcValue));
        return org.chromium.base.utils.d_2.a("ac_stats", hashMap);
    }
}
