package math.random;

import java.util.Random;

public class RandomRange {

    private static final Random random = new Random();

    private static void checkRange(boolean cond, String message) {
        if (!cond) {
            throw new IllegalArgumentException(message);
        }
    }

    /**
     * Returns a uniformly distributed random value between start and end.
     *
     * @param start Inclusive lower bound.
     * @param end   Upper bound.
     * @return random value.
     */
    public static double randomDouble(double start, double end) {
        checkRange(end >= start, "Start value must be smaller or equal to end value.");
        checkRange(start >= 0 && end >= 0, "Both range values must be non-negative.");
        if (start == end) {
            return start;
        }
        return start + ((end - start) * random.nextDouble());
    }

    /**
     * Returns a uniformly distributed random value between start and end.
     *
     * @param start Inclusive lower bound.
     * @param end   Upper bound.
     * @return random value.
     */
    public static float randomFloat(float start, float end) {
        checkRange(end >= start, "Start value must be smaller or equal to end value.");
        checkRange(start >= 0 && end >= 0, "Both range values must be non-negative.");
        if (start == end) {
            return start;
        }
        return start + ((end - start) * random.nextFloat());
    }

    /**
     * Returns a uniformly distributed random value between start and end.
     *
     * @param start Inclusive lower bound.
     * @param end   Exclusive upper bound.
     * @return random value.
     */
    public static int randomInt(int start, int end) {
        checkRange(end >= start, "Start value must be smaller or equal to end value.");
        checkRange(start >= 0 && end >= 0, "Both range values must be non-negative.");
        if (start == end) {
            return start;
        }
        return start + random.nextInt(end - start);
    }
}
