// Stand-in for the web engine's MIME table (org.chromium.base.helper.MimeUtils; the engine is not served by any
// registry): the lookups go to the platform's android.webkit.MimeTypeMap.
package org.chromium.base.helper;

import android.webkit.MimeTypeMap;

public final class MimeUtils {
    private MimeUtils() {}

    public static String guessExtensionFromMimeType(String mimeType) {
        return MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType);
    }

    public static String guessMimeTypeFromExtension(String extension) {
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
    }

    public static boolean hasExtension(String extension) {
        return MimeTypeMap.getSingleton().hasExtension(extension);
    }

    public static boolean hasMimeType(String mimeType) {
        return MimeTypeMap.getSingleton().hasMimeType(mimeType);
    }
}
