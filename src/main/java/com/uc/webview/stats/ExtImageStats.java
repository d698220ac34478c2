package com.uc.webview.stats;

import com.uc.webview.internal.stats.StatsManager;
import com.uc.webview.internal.stats.StatsRecord;
import com.uc.webview.internal.stats.StatsType;

import java.util.HashMap;

/**
 * One "ext_img" record. Each string field is cut to at most 64 characters in the constructor, and
 * null is kept as null.
 */
public final class ExtImageStats extends StatsRecord {
    public static final StatsType TYPE;
    public String ext;
    public String fmt;
    public String mime;
    public long ret;
    public String ver;

    static {
        TYPE = new StatsType("ext_img");
        StatsManager.register(TYPE);
    }

    public ExtImageStats(String str, String str2, String str3, String str4, long j2) {
        this.ret = j2;
        if (str == null || str.length() <= 64) {
            this.ver = str;
        } else {
            this.ver = str.substring(0, 64);
        }
        if (str2 == null || str2.length() <= 64) {
            this.fmt = str2;
        } else {
            this.fmt = str2.substring(0, 64);
        }
        if (str3 == null || str3.length() <= 64) {
            this.ext = str3;
        } else {
            this.ext = str3.substring(0, 64);
        }
        if (str4 == null || str4.length() <= 64) {
            this.mime = str4;
        } else {
            this.mime = str4.substring(0, 64);
        }
    }

    // StatsRecord
    @Override
    public final StatsRecord copy() {
        return new ExtImageStats(this.ver, this.fmt, this.ext, this.mime, this.ret);
    }

    // StatsRecord
    @Override
    public final StatsType getType() {
        return TYPE;
    }

    // StatsRecord
    @Override
    public final int byteSize() {
        // DEFAULT_VALUE caches the size. 0 means not yet computed, so any change to the fields
        // must reset it to 0.
        if (this.DEFAULT_VALUE == 0) {
            // The base is the code 21 plus each field's length. For example, ret=200 with ver
            // "1.0" and other strings empty gives 3+21+3 = 27.
            this.DEFAULT_VALUE = StatsUtils.digitCount(this.ret) + 21 + StatsUtils.stringLength(this.ver) + StatsUtils.stringLength(this.fmt) + StatsUtils.stringLength(this.ext) + StatsUtils.stringLength(this.mime);
        }
        return this.DEFAULT_VALUE;
    }

    // StatsRecord
    @Override
    public final void clear() {
        this.ret = 0;
        this.ver = null;
        this.fmt = null;
        this.ext = null;
        this.mime = null;
        // Resets the cached size, so byteSize recomputes it after the fields are refilled.
        this.DEFAULT_VALUE = 0;
    }

    // StatsRecord
    @Override
    public final HashMap toMap() {
        // Null strings are written as "" so every key is always present; ret is always written,
        // even when it is 0.
        HashMap hashMap = new HashMap();
        hashMap.put("_ret", String.valueOf(this.ret));
        String str = this.ver;
        if (str == null) {
            str = "";
        }
        hashMap.put("_ver", str);
        String str2 = this.fmt;
        if (str2 == null) {
            str2 = "";
        }
        hashMap.put("_fmt", str2);
        String str3 = this.ext;
        if (str3 == null) {
            str3 = "";
        }
        hashMap.put("_ext", str3);
        String str4 = this.mime;
        if (str4 == null) {
            str4 = "";
        }
        hashMap.put("_mime", str4);
        return hashMap;
    }

    // StatsRecord
    @Override
    public final int getCode() {
        return 21;
    }

    // StatsRecord
    @Override
    public final String toString() {
        return StatsRecord.format("ext_img", toMap());
    }
}
