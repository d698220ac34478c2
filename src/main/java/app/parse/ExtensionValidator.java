package app.parse;

import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import java.util.Locale;

/**
 * Decides whether the text after a file name's last dot is a real file extension, i.e. one the
 * platform knows a MIME type for (so "pdf" is, "tmp" or "." are not).
 */
public final class ExtensionValidator {

    private ExtensionValidator() {
    }

    public static boolean isValidExtension(String extension) {
        if (TextUtils.isEmpty(extension)) {
            return false;
        }
        for (int i = 0; i < extension.length(); i++) {
            if (!Character.isLetterOrDigit(extension.charAt(i))) {
                return false;
            }
        }
        return MimeTypeMap.getSingleton().hasExtension(extension.toLowerCase(Locale.ROOT));
    }
}
