/*
 * Gathers one embed_req record: three strings and five counters. toMap renders them with
 * single-letter keys; commitAndReset submits that map when the stat is enabled and then clears
 * every field. toString passes the same map to d_2.a.
 */
package org.chromium.stats;

import java.util.HashMap;

public final class EmbedRequestStats {
    public String host;
    public String type;
    public String value;
    public long methodCount;
    public long codeCount;
    public long statusCount;
    public long waitCount;
    public long errorCount;

    public final void commitAndReset() {
        if (CoreStats.isStatEnabled("embed_req")) {
            CoreStats.commit("embed_req", toMap());
        }
        // Strings go back to null and counters to 0 regardless of whether the commit happened.
        this.host = null;
        this.type = null;
        this.value = null;
        this.methodCount = 0L;
        this.codeCount = 0L;
        this.statusCount = 0L;
        this.waitCount = 0L;
        this.errorCount = 0L;
    }

    public final HashMap toMap() {
        HashMap hashMap = new HashMap();
        String reportedHost = this.host;
        // Each of host, type and value maps null to "", so h, t and v are always present.
        if (reportedHost == null) {
            reportedHost = "";
        }
        hashMap.put("h", reportedHost);
        String reportedType = this.type;
        if (reportedType == null) {
            reportedType = "";
        }
        hashMap.put("t", reportedType);
        String reportedValue = this.value;
        hashMap.put("v", reportedValue != null ? reportedValue : "");
        // Counters become decimal strings; an errorCount of 2, for instance, gives e = "2".
        hashMap.put("m", String.valueOf(this.methodCount));
        hashMap.put("c", String.valueOf(this.codeCount));
        hashMap.put("s", String.valueOf(this.statusCount));
        hashMap.put("w", String.valueOf(this.waitCount));
        hashMap.put("e", String.valueOf(this.errorCount));
        return hashMap;
    }

    @Override
    public final String toString() {
        return org.chromium.base.utils.d_2.a("embed_req", toMap());
    }
}
