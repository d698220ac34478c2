package com.evvevel.interact.business.utils;

import java.util.concurrent.ThreadLocalRandom;

/**
 * Random numbers for retry delays and the like.
 */
public class EvveVelRandomUtil {

    /** A random value in [min, max]; min when the range is empty or reversed. */
    public static long nextLong(long min, long max) {
        if (max <= min) {
            return min;
        }
        return ThreadLocalRandom.current().nextLong(min, max + 1);
    }
}
