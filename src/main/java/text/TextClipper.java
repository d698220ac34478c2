package text;

/**
 * Cuts text to a number of characters, never splitting a surrogate pair.
 */
public final class TextClipper {

    private TextClipper() {
    }

    /** The first maxChars characters (code points) of text; null gives "". */
    public static String clip(String text, int maxChars) {
        if (text == null) {
            return "";
        }
        if (maxChars <= 0) {
            return "";
        }
        if (text.codePointCount(0, text.length()) <= maxChars) {
            return text;
        }
        return text.substring(0, text.offsetByCodePoints(0, maxChars));
    }
}
