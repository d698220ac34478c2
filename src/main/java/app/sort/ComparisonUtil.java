package app.sort;

/**
 * Null-safe comparison of comparable values: null sorts before any value.
 */
public final class ComparisonUtil {

    private ComparisonUtil() {
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public static int compareValues(Comparable first, Comparable second) {
        if (first == second) {
            return 0;
        }
        if (first == null) {
            return -1;
        }
        if (second == null) {
            return 1;
        }
        return first.compareTo(second);
    }

    @SuppressWarnings("rawtypes")
    public static int compare(Comparable first, Comparable second) {
        return compareValues(first, second);
    }

    public static int compare(int first, int second) {
        return Integer.compare(first, second);
    }

    public static int compare(long first, long second) {
        return Long.compare(first, second);
    }
}
