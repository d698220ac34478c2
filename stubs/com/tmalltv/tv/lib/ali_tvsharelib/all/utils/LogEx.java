// Stand-in for the maker's TV casting share library (not taken from any registry): its log tag prefix.
package com.tmalltv.tv.lib.ali_tvsharelib.all.utils;

public class LogEx {
    private static volatile String prefix = "";

    public static void init(String tagPrefix) {
        prefix = tagPrefix == null ? "" : tagPrefix;
    }
}
