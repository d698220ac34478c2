package app.util;

import java.util.Locale;

/**
 * Image format checks by file extension / format name.
 */
public final class FormatUtil {

    private FormatUtil() {
    }

    /** True for the formats that can hold an animation: gif, webp and apng (any case). */
    public static boolean isAnimatedFormat(String format) {
        if (format == null) {
            return false;
        }
        String f = format.trim().toLowerCase(Locale.ROOT);
        if (f.startsWith(".")) {
            f = f.substring(1);
        }
        return f.equals("gif") || f.equals("webp") || f.equals("apng");
    }
}
