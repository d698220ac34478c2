/*
 * Holds a "fea_s" statistics record of three strings; the type is registered with StatsManager
 * when the class initializes. The constructor cuts each string to its own length limit. toMap
 * writes the strings under "_h", "_u" and "_r", with null written as "". byteSize caches 6 plus
 * the three lengths in the inherited DEFAULT_VALUE until clear resets it.
 */
package com.uc.webview.stats;

import com.uc.webview.internal.stats.StatsManager;
import com.uc.webview.internal.stats.StatsRecord;
import com.uc.webview.internal.stats.StatsType;

import java.util.HashMap;

public final class FeatureStats extends StatsRecord {
    public static final StatsType TYPE;
    public String host;
    public String referrer;
    public String url;

    static {
        TYPE = new StatsType("fea_s");
        StatsManager.register(TYPE);
    }

    /**
     * str is stored as host (limit 128), str2 as url (limit 1024) and str3 as referrer (limit
     * 4096). A null argument stays null, and a 2000-character url keeps its first 1024 characters.
     * copy passes host, url and referrer in this same order, so the fields keep their values when
     * copied.
     */
    public FeatureStats(String str, String str2, String str3) {
        if (str == null || str.length() <= 128) {
            this.host = str;
        } else {
            this.host = str.substring(0, 128);
        }
        if (str2 == null || str2.length() <= 1024) {
            this.url = str2;
        } else {
            this.url = str2.substring(0, 1024);
        }
        if (str3 == null || str3.length() <= 4096) {
            this.referrer = str3;
        } else {
            this.referrer = str3.substring(0, 4096);
        }
    }

    // StatsRecord
    @Override
    public final StatsRecord copy() {
        return new FeatureStats(this.host, this.url, this.referrer);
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
            // The size is 6, the same as getCode, plus the three string lengths, where null counts
            // as 0. A 10-character host, a 40-character url and a null referrer give 6 + 10 + 40 =
            // 56. The constructor limits cap the result at 6 + 128 + 1024 + 4096 = 5254.
            this.DEFAULT_VALUE = (((0 + (StatsUtils.stringLength(this.host) + 6)) + StatsUtils.stringLength(this.url)) + StatsUtils.stringLength(this.referrer)) + 0;
        }
        return this.DEFAULT_VALUE;
    }

    // StatsRecord
    @Override
    public final void clear() {
        this.host = null;
        this.url = null;
        this.referrer = null;
        this.DEFAULT_VALUE = 0;
    }

    // StatsRecord
    @Override
    public final HashMap toMap() {
        HashMap hashMap = new HashMap();
        String str = this.host;
        if (str == null) {
            str = "";
        }
        hashMap.put("_h", str);
        String str2 = this.url;
        if (str2 == null) {
            str2 = "";
        }
        hashMap.put("_u", str2);
        String str3 = this.referrer;
        if (str3 == null) {
            str3 = "";
        }
        hashMap.put("_r", str3);
        return hashMap;
    }

    // StatsRecord
    @Override
    public final int getCode() {
        return 6;
    }

    // StatsRecord
    @Override
    public final String toString() {
        return StatsRecord.format("fea_s", toMap());
    }
}
