package urlintercept;

import android.text.TextUtils;

import cms.PelreTo;

/**
 * Whether a load goes through the app worker's url-loading interception
 * (WebViewUrlInterceptor): CMS switch "cms_url_loading_intercept_enable", off by default.
 */
public final class UrlInterceptConfig {
    private UrlInterceptConfig() {
    }

    public static boolean shouldUseInterceptor(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        return PelreTo.getBoolean("cms_url_loading_intercept_enable", false);
    }
}
