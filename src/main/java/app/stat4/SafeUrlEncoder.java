/*
 * Form-encodes a string as UTF-8. Null or empty input, and any exception during encoding, both
 * yield an empty string.
 */
package app.stat4;

import android.text.TextUtils;

import java.net.URLEncoder;

public class SafeUrlEncoder {
    public static String encodeUrl(String url) {
        try {
            if (TextUtils.isEmpty(url)) {
                return "";
            }
            return URLEncoder.encode(url, "utf-8");
        } catch (Exception e) {
            return "";
        }

    }
}
