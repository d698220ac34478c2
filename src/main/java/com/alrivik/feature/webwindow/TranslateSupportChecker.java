package com.alrivik.feature.webwindow;

import android.text.TextUtils;
import android.webkit.URLUtil;

/**
 * Tells whether a page can be translated: only network pages (http/https) can, so an empty URL or
 * a local, file or internal page is unsupported.
 */
public final class TranslateSupportChecker {

    private TranslateSupportChecker() {
    }

    public static boolean isUnsupported(String url) {
        if (TextUtils.isEmpty(url)) {
            return true;
        }
        return !URLUtil.isNetworkUrl(url);
    }
}
