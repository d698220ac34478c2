// Stand-in for the maker's object-storage SDK (not taken from any registry): the clock offset to the server, used for
// request dates.
package com.alibaba.sdk.android.oss.common.utils;

public class DateUtil {
    private static volatile long serverTimeOffset;

    public static void setCurrentServerTime(long serverTimeMillis) {
        serverTimeOffset = serverTimeMillis - System.currentTimeMillis();
    }

    public static long getFixedSkewedTimeMillis() {
        return System.currentTimeMillis() + serverTimeOffset;
    }
}
