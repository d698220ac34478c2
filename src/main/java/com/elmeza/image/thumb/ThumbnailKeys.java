/*
 * Holds a public default value of 0, also returned by getDefValue, and a private fixed-size list
 * of twelve metric key names.
 */
package com.elmeza.image.thumb;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ThumbnailKeys {
    public static final int DEFAULT_VALUE;
    private static final List<String> KEYS;
    public static int getDefValue() {
        return DEFAULT_VALUE;
    }

    static {
        DEFAULT_VALUE = 0;
        new ArrayList<>();
        KEYS = Arrays.asList("path", "source_width", "source_height", "preferred_width", "preferred_height",
                "from", "target_width", "target_height", "decode_resize_ms", "decode_encode_ms", "decode_ms", "message");
    }
}
