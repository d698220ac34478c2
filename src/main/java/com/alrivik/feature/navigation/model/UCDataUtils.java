package com.alrivik.feature.navigation.model;

import android.webkit.URLUtil;

/**
 * Url checks for navigation icons.
 */
public final class UCDataUtils {

    private UCDataUtils() {
    }

    /** Whether url is a "data:" url, whose content is inline. */
    public static boolean isDataUrl(String url) {
        return URLUtil.isDataUrl(url);
    }
}
