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

    /**
     * Every field is cleared after each call, whether or not jsi is enabled.
     */
    public final void commitAndReset() {
        if (CoreStats.isStatEnabled("jsi")) {
            CoreStats.commit("jsi", toMap());
        }
        this.embedder = null;
        this.process = null;
        this.thread = null;
        this.jsPlatformVersion = 0L;
        this.jsVersion = null;
        this.jsVersionIndex = 0L;
        this.jsId = null;
        this.appVersion = null;
    }

    /**
     * Eight keys are always present. Null strings map to "", and the two long fields go out as
     * decimal text; for example, jsVersionIndex 3 gives jsvi "3".
     */
    public final HashMap toMap() {
        HashMap hashMap = new HashMap();
        String str = this.embedder;
        if (str == null) {
            str = "";
        }
        hashMap.put("ebd", str);
        String str2 = this.process;
        if (str2 == null) {
            str2 = "";
        }
        hashMap.put("prc", str2);
        String str3 = this.thread;
        if (str3 == null) {
            str3 = "";
        }
        hashMap.put("thr", str3);
        hashMap.put("jpv", String.valueOf(this.jsPlatformVersion));
        String str4 = this.jsVersion;
        if (str4 == null) {
            str4 = "";
        }
        hashMap.put("jsv", str4);
        hashMap.put("jsvi", String.valueOf(this.jsVersionIndex));
        String str5 = this.jsId;
        if (str5 == null) {
            str5 = "";
        }
        hashMap.put("jsid", str5);
        String str6 = this.appVersion;
        hashMap.put("aver", str6 != null ? str6 : "");
        return hashMap;
    }

    @Override
    public final String toString() {
        return org.chromium.base.utils.d_2.a("jsi", toMap());
    }
}
