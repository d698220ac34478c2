/*
 * Detects and strips the characters that isEmojiCodePoint matches. containsEmoji scans the text,
 * and removeEmoji uses it as a quick exit before rebuilding the string without matching chars. The
 * class is stateless and does all its work in static methods.
 */
package emoji;

import android.text.TextUtils;

public class EmojiUtils {
    public EmojiUtils() {
    }

    /**
     * Null or empty input gives false. The index moves one char at a time, so at a high surrogate
     * codePointAt reads the whole pair, and at the low surrogate after it reads that half alone.
     */
    public static boolean containsEmoji(String text) {
        if (TextUtils.isEmpty(text)) {
            return false;
        } else {
            int len = text.length();
            for(int i = 0; i < len; ++i) {
                if (isEmojiCodePoint(text.codePointAt(i))) {
                    return true;
                }
            }

            return false;
        }
    }

    /**
     * Returns the same reference when nothing matches, null included. Each char is tested on its
     * own, so a surrogate pair is judged half by half. If every char is removed, the builder is
     * never created and the result is "".
     */
    public static String removeEmoji(String text) {
        if (!containsEmoji(text)) {
            return text;
        } else {
            StringBuilder stringbuilder = null;
            int len = text.length();

            for(int i = 0; i < len; ++i) {
                char codePoint = text.charAt(i);
                if (!isEmojiCodePoint(codePoint)) {
                    if (stringbuilder == null) {
                        stringbuilder = new StringBuilder(text.length());
                    }

                    stringbuilder.append(codePoint);
                }
            }

            return stringbuilder == null ? "" : stringbuilder.toString();
        }
    }

    // Besides emoji ranges, this also matches control characters and surrogate halves.
    private static boolean isEmojiCodePoint(int codePoint) {
        // Example: 'A' (65) passes the four != checks but fails the (< 32 || > 55295) test, and it
        // equals none of the later alternatives, so the result is false.
        return codePoint != 0 && codePoint != 9 && codePoint != 10 &&
                codePoint != 13 && (codePoint < 32 || codePoint > 55295) &&
                (codePoint < 57344 || codePoint > 65533) &&
                codePoint < 65536 || codePoint == 0xA9 || codePoint == 0xAE ||
                codePoint == 0x2122 || codePoint == 0x3030 ||
                codePoint >= 0x25B6 && codePoint <= 0x27BF ||
                codePoint == 0x2328 || codePoint >= 0x23E9 && codePoint <= 0x23FA ||
                codePoint >= 0x1f000 && codePoint <= 0x1ffff ||
                codePoint >= 0x2702 && codePoint <= 0x27b0 ||
                codePoint >= 0x1f601 && codePoint <= 0x1f64f;

    }
}
