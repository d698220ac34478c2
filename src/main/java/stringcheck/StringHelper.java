package stringcheck;

/**
 * Text checks: a valid text has at least one character that is not white space.
 */
public final class StringHelper {

    private StringHelper() {
    }

    public static boolean isValid(String text) {
        return text != null && !text.trim().isEmpty();
    }
}
