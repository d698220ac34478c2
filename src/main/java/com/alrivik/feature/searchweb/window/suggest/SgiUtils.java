package com.alrivik.feature.searchweb.window.suggest;

import android.text.TextUtils;

import com.alrivik.feature.searchweb.SearchWebInterceptor;
import com.alrivik.feature.searchweb.window.SearchCode;
import com.alrivik.feature.searchweb.window.SearchWebWindow;
import com.alrivik.feature.webwindow.WebWindow;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.ucweb.common.util.network.URLUtil;

import java.util.HashMap;
import java.util.Map;

import app.prefs2.PrefsUtil;
import app.search.domain.SearchDomainManager;

/**
 * Static helpers that gate search-page features on the switches in SgiSearchUrlHelper. They also
 * compare URLs against the configured sgi URL.
 */
public class SgiUtils {

    /**
     * Returns a new mutable map on each call, holding only the "newsearch-scene" entry, so callers
     * may add to it.
     */
    public static Map<String, String> buildSceneParams() {
        Map<String, String> hashMap = new HashMap<>();
        hashMap.put("newsearch-scene", getSkeletonScene());
        return hashMap;
    }

    /**
     * The switch check comes before the blacklist, so a disabled switch reports SWITCH_DISABLED
     * even for blacklisted text. Empty or null input skips the blacklist and opens.
     */
    public static SearchCode checkSearchCode(String inputText) {
        if (!SgiSearchUrlHelper.isSearchWebEnabled()) {
            return SearchCode.SWITCH_DISABLED;
        }

        // 关键词黑名单
        if (!TextUtils.isEmpty(inputText) && SearchDomainManager.getInstance().isBlackDomain(inputText)) {
            return SearchCode.BLACK_LIST;
        }

        return SearchCode.SIG_OPEN;
    }

    /**
     * Levels are ordered with AI search at 2, plain search web at 1 and neither at 0. The AI check
     * comes first, so it wins even if the search web switch is off.
     */
    public static int getPreRenderLevel() {
        if (SgiSearchUrlHelper.isAiSearchEnabled()) {
            return 2;
        }
        if (SgiSearchUrlHelper.isSearchWebEnabled()) {
            return 1;
        }
        return 0;
    }

    public static String getSkeletonScene() {
        if (SgiSearchUrlHelper.isAiSearchEnabled()) {
            return "skeleton2";
        }
        return "skeleton";
    }

    /**
     * Both conditions must hold. The pref defaults to true, so with no stored value only the
     * search web switch decides.
     */
    public static boolean isKeywordFilterEnabled() {
        return SgiSearchUrlHelper.isSearchWebEnabled() && PrefsUtil.getBoolean("cms_filter_sgi_search_keyword_enable", true);
    }

    /**
     * Matches only when the host equals the sgi host and the path is equal to the sgi path. When
     * the URL is an sgi URL, the path may also extend the sgi path. Any empty host or path on
     * either side gives false.
     */
    public static boolean isSameSearchUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }

        if (!(URLUtil.isValidUrl(url) && URLUtil.isNetworkUrl(url))) {
            return false;
        }

        String sgiUrl = SgiSearchUrlHelper.getSgiUrl();
        String sgiHost = URLUtil.getHost(sgiUrl);
        String sgiUrlParams = URLUtil.getPath(sgiUrl);
        String host = URLUtil.getHost(url);
        String urlParams = URLUtil.getPath(url);
        if (TextUtils.isEmpty(sgiHost) || TextUtils.isEmpty(sgiUrlParams)
                || TextUtils.isEmpty(host) || TextUtils.isEmpty(urlParams)) {
            return false;
        }

        // 判断是否是搜索域名
        if (!sgiHost.equals(host)) {
            return false;
        }

        // 判断是否相同的搜索页面
        if (sgiUrlParams.equals(urlParams)) {
            return true;
        }

        // Prefix matching is limited to sgi URLs. For example, path "/s/x" matches sgi path "/s"
        // only when isSgiUrl accepts the URL.
        if (isSgiUrl(url)) {
            return urlParams.startsWith(sgiUrlParams);
        }

        return false;
    }

    public static boolean isSearchPageUrl(final String url) {
        if (!SgiSearchUrlHelper.isSearchWebEnabled()) {
            return false;
        }

        // Exact string equality with the configured URL, so any extra query or fragment makes this
        // false. A null url gives false.
        return SgiSearchUrlHelper.getSgiUrl().equals(url);
    }

    public static boolean isSearchResultUrl(final String url) {
        if (!SgiSearchUrlHelper.isSearchWebEnabled()) {
            return false;
        }

        return SearchWebInterceptor.isSearchPageUrl(url);
    }

    /**
     * True only when both the search web switch and the AI search switch are on.
     */
    public static boolean isOblaBexEnabled() {
        if (!SgiSearchUrlHelper.isSearchWebEnabled()) {
            return false;
        }
        if (!SgiSearchUrlHelper.isAiSearchEnabled()) {
            return false;
        }
        return true;
    }

    /**
     * Whether searches run as the second-generation AI search (its traces are named
     * "quark-ai-search2"): the same switches as {@link #isOblaBexEnabled()}.
     */
    public static boolean isSearchV2() {
        return isOblaBexEnabled();
    }

    public static boolean isSgiUrl(String url) {
        if (!SgiSearchUrlHelper.isSearchWebEnabled()) {
            return false;
        }
        return SearchWebInterceptor.isSearchApiUrl(url);
    }

    /**
     * Each window type exposes its ids differently. A SearchWebWindow matches either its
     * main-layer or its background WebView id.
     */
    public static boolean hasWebViewId(AbsWindow window, int webViewId) {
        if (window instanceof WebWindow) {
            return ((WebWindow)window).getID() == webViewId;
        }
        if (window instanceof SearchWebWindow) {
            SearchWebWindow mainWindow = (SearchWebWindow) window;
            return mainWindow.getMainLayerWebViewID() == webViewId || mainWindow.getBackgroundWebViewID() == webViewId;
        }
        if (window instanceof SGIWebWindow) {
            return ((SGIWebWindow)window).getWebViewId() == webViewId;
        }
        return false;
    }
}
