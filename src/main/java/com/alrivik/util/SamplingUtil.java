package com.alrivik.util;

import java.util.Random;

/**
 * Random sampling for monitors that should run on a part of the installs only.
 */
public final class SamplingUtil {

    private static final Random RANDOM = new Random();

    private SamplingUtil() {
    }

    /** True for about one call in {@code rate}; always true for a rate of 1 or less. */
    public static boolean isSampled(int rate) {
        if (rate <= 1) {
            return true;
        }
        return RANDOM.nextInt(rate) == 0;
    }
}
