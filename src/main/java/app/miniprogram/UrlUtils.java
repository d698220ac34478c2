package app.miniprogram;

import android.text.TextUtils;

public class UrlUtils {
    /**
     * Inserts name=value before any '#' fragment, adding '?' or '&' as needed. Returns the uri
     * unchanged if it or the name is blank; the value is not encoded.
     */
    public static String appendQueryParam(String uri, String name, String value) {
        if (isBlank(uri) || isBlank(name)) {
            return uri;
        }

        boolean findAnchor = false;
        String anchor = null;
        int index = uri.indexOf("#");
        // A '#' at index 0 is not treated as a fragment, so the parameter is appended after it.
        if (index > 0) {
            findAnchor = true;
            anchor = uri.substring(index);
            uri = uri.substring(0, index);
        }

        index = uri.indexOf("?");
        if (index < 0) {
            uri += ("?" + name + "=" + ( value == null ? "" : value));
        } else {
            uri += ("&" + name + "=" + ( value == null ? "" : value));
        }

        if (findAnchor) {
            uri += anchor;
        }
        return uri;
    }

    public static boolean isBlank(String str) {
        if (TextUtils.isEmpty(str)) {
            return true;
        }
        int len = str.length();
        for (int i = 0; i < len; i++) {
            // Any character at or below a space, control characters included, counts as blank.
            if (str.charAt(i) > ' ') {
                return false;
            }
        }
        return true;
    }
}
