package textcheck;

import app.util5.StringUtils2;

/**
 * Null-safe string checks; see {@link StringUtils2}.
 */
public final class TextCheck {

    private TextCheck() {
    }

    public static boolean isEmpty(CharSequence str) {
        return StringUtils2.isEmpty(str);
    }

    public static boolean isNotEmpty(CharSequence str) {
        return StringUtils2.isNotEmpty(str);
    }
}
