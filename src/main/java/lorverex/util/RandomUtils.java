package lorverex.util;

import java.util.Random;

public class RandomUtils {
    private static final Random random = new Random();

    /** Same as {@link #randomInRange(int, int)}: min inclusive, max exclusive. */
    public static int nextInt(int min, int max) {
        return randomInRange(min, max);
    }

    /**
     * 返回指定范围内的随机整数
     *
     * @param min 下边界，含
     * @param max 上边界，不含（与下边界相等时返回该值）
     * @return 随机整数
     */
    public static int randomInRange(int min, int max) {
        if (min > max) {
            throw new IllegalArgumentException("Start value must be smaller or equal to end value.");
        }

        if (min < 0 || max < 0) {
            throw new IllegalArgumentException("Both range values must be non-negative.");
        }

        if (min == max) {
            return min;
        }

        // Both bounds are non-negative, so max - min cannot overflow; (3, 7) yields 3 to 6.
        return min + random.nextInt(max - min);
    }
}
