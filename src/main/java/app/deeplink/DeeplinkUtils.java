package app.deeplink;

import android.net.Uri;
import android.text.TextUtils;

import java.util.Locale;

/**
 * Tells whether a url is an app deeplink (a scheme of its own, not a web or local page) that a scene may hand to
 * another app.
 */
public final class DeeplinkUtils {
    private DeeplinkUtils() {
    }

    public static boolean isSupported(String scene, String url) {
        if (TextUtils.isEmpty(scene) || TextUtils.isEmpty(url)) {
            return false;
        }
        String scheme = Uri.parse(url).getScheme();
        if (TextUtils.isEmpty(scheme)) {
            return false;
        }
        switch (scheme.toLowerCase(Locale.ROOT)) {
            case "http":
            case "https":
            case "file":
            case "javascript":
            case "about":
            case "data":
            case "content":
            case "ext":
                return false;
            default:
                return true;
        }
    }
}
