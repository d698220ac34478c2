package urlwrap;

import android.text.TextUtils;

/**
 * Urls opened from the navigation with the "ext:a:" prefix (NavigationController adds it when the
 * navi_exta_enable switch is on) carry the real url after the prefix.
 */
public final class WrappedUrlHelper {
    public static final String PREFIX = "ext:a:";

    private WrappedUrlHelper() {
    }

    public static boolean isWrappedUrl(String url) {
        return !TextUtils.isEmpty(url) && url.startsWith(PREFIX);
    }

    public static String unwrapUrl(String url) {
        if (!isWrappedUrl(url)) {
            return url;
        }
        return url.substring(PREFIX.length());
    }

    /** The url saved for crash recovery: the real page url, never the wrapped form. */
    public static String toRecoveryUrl(String url) {
        return unwrapUrl(url);
    }
}
