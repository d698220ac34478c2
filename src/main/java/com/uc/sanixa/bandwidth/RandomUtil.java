/*
 * Picks a random int from a non-negative range using one shared java.util.Random.
 */
package com.uc.sanixa.bandwidth;

import java.util.Random;

public class RandomUtil {

    public static final int DEFAULT_VALUE = 0;

    private static final Random random = new Random();

    /**
     * 在给定范围中生成随机值
     *
     * @param start range start
     * @param end   range end
     */
    public static int randomInRange(int start, int end) {
        if (start > end) {
            throw new IllegalArgumentException("Start value must be smaller or equal to end value.");
        }

        if (start < 0 || end < 0) {
            throw new IllegalArgumentException("Both range values must be non-negative.");
        }

        if (start == end) {
            return start;
        }

        // nextInt excludes its bound, so end is never returned when start < end; randomInRange(2,
        // 5) yields 2, 3 or 4.
        return start + random.nextInt(end - start);
    }
}
