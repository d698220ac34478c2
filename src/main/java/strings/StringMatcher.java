package strings;

/** Null-safe string comparisons. */
public final class StringMatcher {
    private StringMatcher() {
    }

    /** True when both are null or equal ignoring case. */
    public static boolean equalsIgnoreCase(String a, String b) {
        if (a == null) {
            return b == null;
        }
        return a.equalsIgnoreCase(b);
    }
}
