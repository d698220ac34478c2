// Stand-in for the maker's object-storage SDK (not taken from any registry): shared constants.
package com.alibaba.sdk.android.oss.common.utils;

public class OSSUtils {
    /** Checksum checking flag (1 = on). */
    public static int b = 1;
}
