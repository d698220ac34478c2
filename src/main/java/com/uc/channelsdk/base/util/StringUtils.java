package com.uc.channelsdk.base.util;

import android.text.TextUtils;

/**
 * Null-safe string checks.
 */
public final class StringUtils {

    private StringUtils() {
    }

    public static boolean isEmpty(CharSequence str) {
        return str == null || str.length() == 0;
    }

    public static boolean equals(CharSequence first, CharSequence second) {
        return TextUtils.equals(first, second);
    }
}
