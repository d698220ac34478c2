package app.util.text;

import androidx.annotation.Nullable;

public final class TextUtil {
    // Return true if the text is null or empty
    public static boolean isEmpty(@Nullable CharSequence text) {
        return (text == null || text.length() == 0);
    }

    // Return true if the text has a character other than whitespace
    public static boolean isNotBlank(@Nullable CharSequence text) {
        return text != null && text.toString().trim().length() > 0;
    }

    // Return true if the text is not null and not empty
    public static boolean isNotEmpty(@Nullable CharSequence text) {
        return !isEmpty(text);
    }
}
