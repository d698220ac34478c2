package readmodel;

import android.text.TextUtils;

import com.alrivik.feature.webwindow.WebWindow;
import com.ucweb.common.util.network.URLUtil;

import readmodel.cms.ReadModelPelreTo;

/**
 * Decides from the CMS read-mode lists whether a page may be shown in read mode and whether it is
 * sniffed for the read-mode prompt. A list matches a page when it contains the page's host or
 * domain (the lists are plain strings, matched the way the sniff white lists are).
 */
public final class ReadModelSupportChecker {

    private ReadModelSupportChecker() {
    }

    /**
     * False for a missing page, a non-network URL, or a page on the read-mode black list.
     */
    public static boolean isSupported(WebWindow window) {
        return window != null && isSupportedUrl(window.getUrl());
    }

    public static boolean isSupportedUrl(String url) {
        if (TextUtils.isEmpty(url) || !URLUtil.isNetworkUrl(url)) {
            return false;
        }
        return !matches(ReadModelPelreTo.getInstance().getBlackList(), url);
    }

    /**
     * Whether the page is checked for the read-mode prompt: read mode is switched on, the page is
     * supported, and it is on the white list when one is configured. GUESS: an empty white list
     * lets every supported page through.
     */
    public static boolean shouldSniff(String url) {
        ReadModelPelreTo config = ReadModelPelreTo.getInstance();
        if (!config.isReadModelSwitchOn() || !isSupportedUrl(url)) {
            return false;
        }
        String whiteList = config.getWhiteList();
        return TextUtils.isEmpty(whiteList) || matches(whiteList, url);
    }

    private static boolean matches(String list, String url) {
        if (TextUtils.isEmpty(list)) {
            return false;
        }
        String host = URLUtil.getHost(url);
        String domain = URLUtil.getDomain(url);
        return (!TextUtils.isEmpty(host) && list.contains(host))
                || (!TextUtils.isEmpty(domain) && list.contains(domain));
    }
}
