/*
 * Holds one snapshot load record: key, URL and retry count. commitAndReset submits it as skey,
 * surl and slre when snapsh_load is enabled and always clears it afterwards. toString builds the
 * same map for d_2.a.
 */
package org.chromium.stats;

import java.util.HashMap;

public final class SnapshotLoadStats {
    public String snapshotKey;
    public String snapshotUrl;
    public long loadRetries;

    public final void commitAndReset() {
        if (CoreStats.isStatEnabled("snapsh_load")) {
            HashMap hashMap = new HashMap();
            String reportedKey = this.snapshotKey;
            // Null key and URL become "", so all three entries are always present.
            if (reportedKey == null) {
                reportedKey = "";
            }
            hashMap.put("skey", reportedKey);
            String reportedUrl = this.snapshotUrl;
            if (reportedUrl == null) {
                reportedUrl = "";
            }
            hashMap.put("surl", reportedUrl);
            hashMap.put("slre", String.valueOf(this.loadRetries));
            CoreStats.commit("snapsh_load", hashMap);
        }
        // The reset runs whether or not the stat was enabled.
        this.snapshotKey = null;
        this.snapshotUrl = null;
        this.loadRetries = 0L;
    }

    @Override
    public final String toString() {
        HashMap hashMap = new HashMap();
        String reportedKey = this.snapshotKey;
        if (reportedKey == null) {
            reportedKey = "";
        }
        hashMap.put("skey", reportedKey);
        String reportedUrl = this.snapshotUrl;
        if (reportedUrl == null) {
            reportedUrl = "";
        }
        hashMap.put("surl", reportedUrl);
        hashMap.put("slre", String.valueOf(this.loadRetries));
        return org.chromium.base.utils.d_2.a("snapsh_load", hashMap);
    }
}
