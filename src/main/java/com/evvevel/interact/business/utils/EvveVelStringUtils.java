package com.evvevel.interact.business.utils;

/**
 * Null-safe string checks of the interact business code.
 */
public class EvveVelStringUtils {

    /** True for null or "". */
    public static boolean isEmpty(CharSequence str) {
        return str == null || str.length() == 0;
    }

    public static boolean isNotEmpty(CharSequence str) {
        return !isEmpty(str);
    }

    /** Content equality; two nulls are equal, null never equals a string. */
    public static boolean equals(CharSequence a, CharSequence b) {
        if (a == b) {
            return true;
        }
        if (a == null || b == null || a.length() != b.length()) {
            return false;
        }
        return a.toString().contentEquals(b);
    }

    public static boolean notEquals(CharSequence a, CharSequence b) {
        return !equals(a, b);
    }
}
