/*
 * Download channels, each with a lowercase string value.
 */
package com.uc.quark;

import java.util.Locale;

public enum DownloadChannel {

    /**
     * 普通通道
     */
    NORMAL("normal"),

    /**
     * 立即下载通道
     */
    IMMEDIATELY("immediately");

    private String mValue;

    DownloadChannel(String value) {
        mValue = value;
    }

    public String getValue() {
        return mValue;
    }

    /**
     * Case-insensitive lookup by value; an unknown name maps to NORMAL instead of throwing.
     * Example: "IMMEDIATELY" gives IMMEDIATELY, "fast" gives NORMAL.
     */
    public static DownloadChannel map(String name) throws IllegalArgumentException {
        switch (name.toLowerCase(Locale.ROOT)) {
            case "normal":
                return NORMAL;
            case "immediately":
                return IMMEDIATELY;
            default:
                return NORMAL;
        }
    }

}
