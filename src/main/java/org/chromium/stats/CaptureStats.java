/*
 * Counts capture events under capture_stat, together with a phase string. toMap turns them into
 * the strings fs through dl plus ph; commitAndReset submits that map only when the stat is enabled
 * and resets everything afterwards.
 */
package org.chromium.stats;

import java.util.HashMap;

public final class CaptureStats {
    public long fsCount;
    public long pdfCount;
    public long domCount;
    public long bfCount;
    public long stCount;
    public long ctCount;
    public long dlCount;
    public String phase;

    public final void commitAndReset() {
        if (CoreStats.isStatEnabled("capture_stat")) {
            CoreStats.commit("capture_stat", toMap());
        }
        this.fsCount = 0L;
        this.pdfCount = 0L;
        this.domCount = 0L;
        this.bfCount = 0L;
        this.stCount = 0L;
        this.ctCount = 0L;
        this.dlCount = 0L;
        // The phase goes back to null rather than an empty string; toMap turns that null into ""
        // on the next report.
        this.phase = null;
    }

    public final HashMap toMap() {
        HashMap hashMap = new HashMap();
        hashMap.put("fs", String.valueOf(this.fsCount));
        hashMap.put("pdf", String.valueOf(this.pdfCount));
        hashMap.put("dom", String.valueOf(this.domCount));
        hashMap.put("bf", String.valueOf(this.bfCount));
        hashMap.put("st", String.valueOf(this.stCount));
        hashMap.put("ct", String.valueOf(this.ctCount));
        hashMap.put("dl", String.valueOf(this.dlCount));
        String str = this.phase;
        // A null phase becomes "", so the ph entry is always present.
        if (str == null) {
            str = "";
        }
        hashMap.put("ph", str);
        return hashMap;
    }

    @Override
    public final String toString() {
        return org.chromium.base.utils.d_2.a("capture_stat", toMap());
    }
}
