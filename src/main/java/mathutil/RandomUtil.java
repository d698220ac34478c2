package mathutil;

import java.util.Random;

/**
 * Random numbers in a range: the lower bound is included, the upper one is not; equal bounds give
 * that value.
 */
public final class RandomUtil {
    private static final Random random = new Random();

    private RandomUtil() {
    }

    public static int nextInt(int min, int max) {
        if (min > max) {
            throw new IllegalArgumentException("Start value must be smaller or equal to end value.");
        }
        if (min == max) {
            return min;
        }
        return (int) (min + (long) (random.nextDouble() * ((long) max - min)));
    }

    public static float nextFloat(float min, float max) {
        if (!(max >= min)) {
            throw new IllegalArgumentException("Start value must be smaller or equal to end value.");
        }
        if (min == max) {
            return min;
        }
        return min + (max - min) * random.nextFloat();
    }
}
