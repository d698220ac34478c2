package com.alrivik.common.velreria.utils.string;

import java.nio.charset.StandardCharsets;

/**
 * String helpers of the mini-app utils.
 */
public final class StringUtils {
    private StringUtils() {
    }

    /** The UTF-8 bytes of the text; null for null. */
    public static byte[] getBytesUTF8(String text) {
        return text == null ? null : text.getBytes(StandardCharsets.UTF_8);
    }
}
