/*
 * Static helpers shared by the stats records and their factories: measuring a long by its decimal
 * digits, measuring a string that may be null, and parsing a long from a map with a fallback
 * value.
 */
package com.uc.webview.stats;

import java.util.Map;

public abstract class StatsUtils {

    /**
     * Works as a binary search over powers of ten, so it answers after a few comparisons: 99 gives
     * 2 and 100000 gives 6. Any negative value returns 1, and any value of 1000000000 or more
     * returns 10.
     */
    public static int digitCount(long value) {
        if (value < 100000) {
            if (value < 100) {
                if (value < 10) {
                    return 1;
                }
                return 2;
            } else if (value < 1000) {
                return 3;
            } else {
                if (value < 10000) {
                    return 4;
                }
                return 5;
            }
        } else if (value < 10000000) {
            if (value < 1000000) {
                return 6;
            }
            return 7;
        } else if (value < 100000000) {
            return 8;
        } else {
            if (value < 1000000000) {
                return 9;
            }
            return 10;
        }
    }

    /**
     * Returns def when the key is absent or when Long.valueOf rejects its string: "42" gives 42,
     * while "4x" gives def. The String cast sits outside the try, so a value that is not a String
     * throws ClassCastException.
     */
    public static long getLongOrDefault(Map map, String key, long def) {
        String value = (String) map.get(key);
        if (value != null) {
            try {
                return Long.valueOf(value).longValue();
            } catch (Throwable e) {
                return def;
            }
        } else {
            return def;
        }
    }

    /**
     * Null counts as length 0, which lets the byteSize methods add up the lengths of fields that
     * may be null.
     */
    public static int stringLength(String str) {
        return str != null ? str.length() : 0;
    }
}
