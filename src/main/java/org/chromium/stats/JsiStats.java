/*
 * Holds one jsi record of identifying strings and two numeric version fields. toMap renders them
 * with short keys; commitAndReset submits that map only when the stat is enabled and clears every
 * field afterwards. toString hands the same map to d_2.a.
 */
package org.chromium.stats;

import java.util.HashMap;

public final class JsiStats {
    public String embedder;
    public String process;
    public String thread;
    public long jsPlatformVersion;
    public String jsVersion;
    public long jsVersionIndex;
    public String jsId;
    public String appVersion;

    public final void commitAndReset() {
        if (CoreStats.isStatEnabled("jsi")) {
            CoreStats.commit("jsi", toMap());
        }
        // All six strings return to null and both numbers to 0, even when the stat is disabled.
        this.embedder = null;
        this.process = null;
        this.thread = null;
        this.jsPlatformVersion = 0L;
        this.jsVersion = null;
        this.jsVersionIndex = 0L;
        this.jsId = null;
        this.appVersion = null;
    }

    public final HashMap toMap() {
        HashMap hashMap = new HashMap();
        String embedderText = this.embedder;
        // Every string field is written as "" when null, so all eight keys are always present in
        // the map.
        if (embedderText == null) {
            embedderText = "";
        }
        hashMap.put("ebd", embedderText);
        String processText = this.process;
        if (processText == null) {
            processText = "";
        }
        hashMap.put("prc", processText);
        String threadText = this.thread;
        if (threadText == null) {
            threadText = "";
        }
        hashMap.put("thr", threadText);
        // The numeric fields become decimal strings, so a jsPlatformVersion of 3 appears as jpv =
        // "3".
        hashMap.put("jpv", String.valueOf(this.jsPlatformVersion));
        String jsVersionText = this.jsVersion;
        if (jsVersionText == null) {
            jsVersionText = "";
        }
        hashMap.put("jsv", jsVersionText);
        hashMap.put("jsvi", String.valueOf(this.jsVersionIndex));
        String jsIdText = this.jsId;
        if (jsIdText == null) {
            jsIdText = "";
        }
        hashMap.put("jsid", jsIdText);
        String appVersionText = this.appVersion;
        hashMap.put("aver", appVersionText != null ? appVersionText : "");
        return hashMap;
    }

    @Override
    public final String toString() {
        return org.chromium.base.utils.d_2.a("jsi", toMap());
    }
}
