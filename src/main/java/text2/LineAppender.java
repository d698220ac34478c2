/*
 * Appends an object's text line by line, each line prefixed and ended with CRLF; a null object
 * appends nothing.
 */
package text2;

import java.util.Iterator;

import kotlin.text.Regex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class LineAppender {
    @NotNull
    private static final Regex LINE_BREAK_REGEX = new Regex("\r\n|\r|\n");

    public static final void appendPrefixedLines(@NotNull StringBuilder appendableText, @NotNull String prefix, @Nullable Object obj) {
        if (obj != null) {
            String src = obj.toString();
            Iterator<String> iterator = LINE_BREAK_REGEX.split(src,0).iterator();
            while (iterator.hasNext()) {
                // For example, prefix "X" and text "a\nb" give "X: a\r\nX: b\r\n".
                appendableText.append(prefix + ": "+iterator.next()+"\r\n");
            }
        }
    }
}
