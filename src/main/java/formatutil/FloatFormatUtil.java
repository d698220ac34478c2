package formatutil;

/**
 * Rounding of fractional values for display.
 */
public final class FloatFormatUtil {

    private FloatFormatUtil() {
    }

    /** Rounds half up to the nearest whole number, e.g. 95.5 gives 96. */
    public static int round(double value) {
        return (int) Math.round(value);
    }

    /** Same as {@link #round(double)}. */
    public static int toRoundedInt(double value) {
        return round(value);
    }

    /** The rounded value as text, e.g. 42.6f gives "43" (progress percentages). */
    public static String format(float value) {
        return String.valueOf(round(value));
    }

    public static String format(double value) {
        return String.valueOf(round(value));
    }
}
