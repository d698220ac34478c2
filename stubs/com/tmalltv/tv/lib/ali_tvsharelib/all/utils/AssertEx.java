// Stand-in for the maker's TV casting share library (not taken from any registry): whether failed asserts crash.
package com.tmalltv.tv.lib.ali_tvsharelib.all.utils;

public class AssertEx {
    private static volatile boolean allowCrash;

    public static void setAllowCrash(boolean allow) {
        allowCrash = allow;
    }
}
