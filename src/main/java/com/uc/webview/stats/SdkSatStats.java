/*
 * Holds an "sdksat" statistics record of nine long counters and six strings; the type is
 * registered with StatsManager when the class initializes. The constructor takes longs and strings
 * mixed together in one fixed order, stores the longs as given and cuts each string to 64
 * characters. copy and SdkSatStatsFactory both depend on that order. toMap writes every value
 * under a short key with a leading underscore, with null strings written as "". byteSize caches 57
 * plus digit counts and string lengths in the inherited DEFAULT_VALUE, and clear resets all fields
 * and that cache.
 */
package com.uc.webview.stats;

import com.uc.webview.internal.stats.StatsManager;
import com.uc.webview.internal.stats.StatsRecord;
import com.uc.webview.internal.stats.StatsType;

import java.util.HashMap;

public final class SdkSatStats extends StatsRecord {
    public static final StatsType TYPE;
    public long fileSize;
    public long intentAccepts;
    public long intentAttempts;
    public long intentErrors;
    public long intentVisits;
    public String keyEntry;
    public long keyInputMethod;
    public String keyPath;
    public long resultRetries;
    public long resultSize;
    public String resultFormat;
    public String resultScope;
    public String resultType;
    public String sourceDomain;
    public long sourceType;

    static {
        TYPE = new StatsType("sdksat");
        StatsManager.register(TYPE);
    }

    /**
     * Argument order is: j2 intentAttempts, j3 resultSize, j4 fileSize, j5 keyInputMethod, str
     * keyPath, str2 keyEntry, j6 sourceType, str3 sourceDomain, j7 intentVisits, j8 intentAccepts,
     * j9 intentErrors, str4 resultType, str5 resultScope, str6 resultFormat, j10 resultRetries. A
     * long swapped with a neighbouring long still compiles and puts the value in the wrong field.
     */
    public SdkSatStats(long j2, long j3, long j4, long j5, String str, String str2, long j6, String str3, long j7, long j8, long j9, String str4, String str5, String str6, long j10) {
        this.intentAttempts = j2;
        this.resultSize = j3;
        this.fileSize = j4;
        this.keyInputMethod = j5;
        this.sourceType = j6;
        this.intentVisits = j7;
        this.intentAccepts = j8;
        this.intentErrors = j9;
        this.resultRetries = j10;
        // Each string is truncated on its own: null stays null, and an 80-character keyPath keeps
        // its first 64 characters.
        if (str == null || str.length() <= 64) {
            this.keyPath = str;
        } else {
            this.keyPath = str.substring(0, 64);
        }
        if (str2 == null || str2.length() <= 64) {
            this.keyEntry = str2;
        } else {
            this.keyEntry = str2.substring(0, 64);
        }
        if (str3 == null || str3.length() <= 64) {
            this.sourceDomain = str3;
        } else {
            this.sourceDomain = str3.substring(0, 64);
        }
        if (str4 == null || str4.length() <= 64) {
            this.resultType = str4;
        } else {
            this.resultType = str4.substring(0, 64);
        }
        if (str5 == null || str5.length() <= 64) {
            this.resultScope = str5;
        } else {
            this.resultScope = str5.substring(0, 64);
        }
        if (str6 == null || str6.length() <= 64) {
            this.resultFormat = str6;
        } else {
            this.resultFormat = str6.substring(0, 64);
        }
    }

    // StatsRecord
    @Override
    public final StatsRecord copy() {
        // Arguments follow the constructor order, not the order the fields are declared in, so
        // each value goes back into the same field.
        return new SdkSatStats(this.intentAttempts, this.resultSize, this.fileSize, this.keyInputMethod, this.keyPath, this.keyEntry, this.sourceType, this.sourceDomain, this.intentVisits, this.intentAccepts, this.intentErrors, this.resultType, this.resultScope, this.resultFormat, this.resultRetries);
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
            // The two partial sums together give 57, matching getCode, plus one digit count per
            // long and one length per string, where null counts as 0. With every long at 0 and
            // every string null or empty, the total is 57 + 9 = 66.
            int digitCount = StatsUtils.digitCount(this.intentAttempts) + 57 + StatsUtils.digitCount(this.resultSize) + StatsUtils.digitCount(this.fileSize) + StatsUtils.digitCount(this.keyInputMethod) + StatsUtils.stringLength(this.keyPath) + StatsUtils.stringLength(this.keyEntry) + StatsUtils.digitCount(this.sourceType) + StatsUtils.stringLength(this.sourceDomain);
            int digitCount2 = digitCount + StatsUtils.digitCount(this.intentVisits) + StatsUtils.digitCount(this.intentAccepts) + StatsUtils.digitCount(this.intentErrors) + StatsUtils.stringLength(this.resultType) + StatsUtils.stringLength(this.resultScope) + StatsUtils.stringLength(this.resultFormat) + StatsUtils.digitCount(this.resultRetries);
            // Stores the total and returns it directly. It is at least 57 and so never 0, which
            // means later calls take the cached branch.
            this.DEFAULT_VALUE = digitCount2;
            return digitCount2;
        }
        return this.DEFAULT_VALUE;
    }

    // StatsRecord
    @Override
    public final void clear() {
        this.intentAttempts = 0;
        this.resultSize = 0;
        this.fileSize = 0;
        this.keyInputMethod = 0;
        this.keyPath = null;
        this.keyEntry = null;
        this.sourceType = 0;
        this.sourceDomain = null;
        this.intentVisits = 0;
        this.intentAccepts = 0;
        this.intentErrors = 0;
        this.resultType = null;
        this.resultScope = null;
        this.resultFormat = null;
        this.resultRetries = 0;
        this.DEFAULT_VALUE = 0;
    }

    // StatsRecord
    @Override
    public final HashMap toMap() {
        HashMap hashMap = new HashMap();
        hashMap.put("_ia", String.valueOf(this.intentAttempts));
        hashMap.put("_rs", String.valueOf(this.resultSize));
        hashMap.put("_fs", String.valueOf(this.fileSize));
        hashMap.put("_kim", String.valueOf(this.keyInputMethod));
        String str = this.keyPath;
        if (str == null) {
            str = "";
        }
        hashMap.put("_kpd", str);
        String str2 = this.keyEntry;
        if (str2 == null) {
            str2 = "";
        }
        hashMap.put("_ket", str2);
        hashMap.put("_src", String.valueOf(this.sourceType));
        String str3 = this.sourceDomain;
        if (str3 == null) {
            str3 = "";
        }
        hashMap.put("_srd", str3);
        hashMap.put("_riv", String.valueOf(this.intentVisits));
        hashMap.put("_ria", String.valueOf(this.intentAccepts));
        hashMap.put("_rie", String.valueOf(this.intentErrors));
        String str4 = this.resultType;
        if (str4 == null) {
            str4 = "";
        }
        // resultType is written under "_ret", which SdkSatStatsFactory reads back as "ret",
        // without the underscore.
        hashMap.put("_ret", str4);
        String str5 = this.resultScope;
        if (str5 == null) {
            str5 = "";
        }
        hashMap.put("_rsc", str5);
        String str6 = this.resultFormat;
        if (str6 == null) {
            str6 = "";
        }
        hashMap.put("_rfm", str6);
        hashMap.put("_rrs", String.valueOf(this.resultRetries));
        return hashMap;
    }

    // StatsRecord
    @Override
    final public int getCode() {
        return 57;
    }

    // StatsRecord
    @Override
    final public String toString() {
        return StatsRecord.format("sdksat", toMap());
    }
}
