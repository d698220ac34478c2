/*
 * Holds one auto-fill statistics record whose only value is a host string, cut to 64 characters
 * when the record is built. The static block creates the "auto_fill" StatsType and registers it
 * with StatsManager when the class is first initialized. byteSize caches its result in the
 * inherited DEFAULT_VALUE, and clear resets that cache. toMap turns a null host into "" under the
 * "_host" key, and toString formats that map under the type name.
 */
package com.uc.webview.stats;

import com.uc.webview.internal.stats.StatsManager;
import com.uc.webview.internal.stats.StatsRecord;
import com.uc.webview.internal.stats.StatsType;

import java.util.HashMap;

public final class AutoFillStats extends StatsRecord {
    public static final StatsType TYPE;
    public String host;

    static {
        TYPE = new StatsType("auto_fill");
        StatsManager.register(TYPE);
    }

    public AutoFillStats(String host) {
        // A null host stays null. A longer host keeps only its first 64 characters, so a
        // 100-character host is stored as 64 characters.
        if (host == null || host.length() <= 64) {
            this.host = host;
        } else {
            this.host = host.substring(0, 64);
        }
    }

    // StatsRecord
    @Override
    public final StatsRecord copy() {
        return new AutoFillStats(this.host);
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
            // The size is the host length plus 5, the same number getCode returns, so a
            // 10-character host gives 15. The result is always at least 5, so a zero DEFAULT_VALUE
            // always means the size has not been computed yet.
            this.DEFAULT_VALUE = (0 + (StatsUtils.stringLength(this.host) + 5)) + 0;
        }
        return this.DEFAULT_VALUE;
    }

    // StatsRecord
    @Override
    public final void clear() {
        this.host = null;
        this.DEFAULT_VALUE = 0;
    }

    // StatsRecord
    @Override
    public final HashMap toMap() {
        HashMap hashMap = new HashMap();
        String reportedHost = this.host;
        if (reportedHost == null) {
            reportedHost = "";
        }
        hashMap.put("_host", reportedHost);
        return hashMap;
    }

    // StatsRecord
    @Override
    public final int getCode() {
        return 5;
    }

    // StatsRecord
    @Override
    public final String toString() {
        return StatsRecord.format("auto_fill", toMap());
    }
}
