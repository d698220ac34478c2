/*
 * Records one "ext_img" statistics entry made of four strings and a long ret value, with each
 * string cut to 64 characters when the record is built. The static block registers the type with
 * StatsManager when the class initializes. toMap writes ret as a decimal string and each null
 * string as "". byteSize estimates the size from a fixed 21 plus the digit count and the string
 * lengths, and clear nulls the strings, zeroes ret and drops the cached size.
 */
package com.uc.webview.stats;

import com.uc.webview.internal.stats.StatsManager;
import com.uc.webview.internal.stats.StatsRecord;
import com.uc.webview.internal.stats.StatsType;

import java.util.HashMap;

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

    /**
     * The parameter order (version, imageFormat, extension, mimeType, resultCode) differs from the
     * order the fields are declared in; copy and ExtImageStatsFactory both pass arguments in this
     * constructor order. Each string is truncated on its own: null stays null, and a 70-character
     * extension is stored as its first 64 characters.
     */
    public ExtImageStats(String version, String imageFormat, String extension, String mimeType, long resultCode) {
        this.ret = resultCode;
        if (version == null || version.length() <= 64) {
            this.ver = version;
        } else {
            this.ver = version.substring(0, 64);
        }
        if (imageFormat == null || imageFormat.length() <= 64) {
            this.fmt = imageFormat;
        } else {
            this.fmt = imageFormat.substring(0, 64);
        }
        if (extension == null || extension.length() <= 64) {
            this.ext = extension;
        } else {
            this.ext = extension.substring(0, 64);
        }
        if (mimeType == null || mimeType.length() <= 64) {
            this.mime = mimeType;
        } else {
            this.mime = mimeType.substring(0, 64);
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
        if (this.DEFAULT_VALUE == 0) {
            // Computed once and cached in DEFAULT_VALUE. The size is 21, matching getCode, plus
            // the digits of ret plus the four string lengths, where null counts as 0. For ret 0
            // and strings of length 3, 4, 3 and 9, the size is 21 + 1 + 19 = 41.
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
        // Zeroing the cache makes byteSize compute the size again once new values are stored.
        this.DEFAULT_VALUE = 0;
    }

    // StatsRecord
    @Override
    public final HashMap toMap() {
        HashMap hashMap = new HashMap();
        hashMap.put("_ret", String.valueOf(this.ret));
        String version = this.ver;
        if (version == null) {
            version = "";
        }
        hashMap.put("_ver", version);
        String imageFormat = this.fmt;
        if (imageFormat == null) {
            imageFormat = "";
        }
        hashMap.put("_fmt", imageFormat);
        String extension = this.ext;
        if (extension == null) {
            extension = "";
        }
        hashMap.put("_ext", extension);
        String mimeType = this.mime;
        if (mimeType == null) {
            mimeType = "";
        }
        hashMap.put("_mime", mimeType);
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
