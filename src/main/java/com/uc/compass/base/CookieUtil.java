package com.uc.compass.base;

import android.text.TextUtils;
import android.webkit.CookieManager;

import java.util.HashMap;
import java.util.Map;

/**
 * Reads the cookies the platform cookie store holds for a URL.
 */
public class CookieUtil {

    /** The "name=value; name2=value2" cookie header for the URL, or null when there is none. */
    public static String getCookie(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        try {
            return CookieManager.getInstance().getCookie(url);
        } catch (Throwable e) {
            return null;
        }
    }

    /** The URL's cookies by name; empty when there are none. */
    public static Map<String, String> getCookiePairs(String url) {
        Map<String, String> pairs = new HashMap<>();
        String cookie = getCookie(url);
        if (TextUtils.isEmpty(cookie)) {
            return pairs;
        }
        for (String part : cookie.split(";")) {
            int eq = part.indexOf('=');
            if (eq > 0) {
                pairs.put(part.substring(0, eq).trim(), part.substring(eq + 1).trim());
            }
        }
        return pairs;
    }
}
