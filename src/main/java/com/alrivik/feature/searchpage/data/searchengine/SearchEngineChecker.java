package com.alrivik.feature.searchpage.data.searchengine;

import android.net.Uri;
import android.text.TextUtils;

/**
 * Tells whether a URL is a result page of one of the search engines {@link SearchEngineManager}
 * knows: same host and path as the engine's URL template.
 */
public final class SearchEngineChecker {

    private SearchEngineChecker() {
    }

    public static boolean isSearchEngineUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        return matchesTemplate(url, SearchEngineManager.getSearchUrl(SearchEngineManager.ENGINE_DEFAULT))
                || matchesTemplate(url, SearchEngineManager.getSearchUrl(SearchEngineManager.ENGINE_AI))
                || matchesTemplate(url, SearchEngineManager.INSTANCE.getCurrentEngine().getUrl());
    }

    /** Same as {@link #isSearchEngineUrl(String)}. */
    public static boolean isSearchUrl(String url) {
        return isSearchEngineUrl(url);
    }

    private static boolean matchesTemplate(String url, String template) {
        if (TextUtils.isEmpty(template)) {
            return false;
        }
        Uri target = Uri.parse(url);
        Uri engine = Uri.parse(template.replace("%s", ""));
        String host = target.getHost();
        if (host == null || !host.equalsIgnoreCase(engine.getHost())) {
            return false;
        }
        String enginePath = engine.getPath();
        if (TextUtils.isEmpty(enginePath) || "/".equals(enginePath)) {
            return true;
        }
        return TextUtils.equals(trimSlash(target.getPath()), trimSlash(enginePath));
    }

    private static String trimSlash(String path) {
        if (path == null) {
            return "";
        }
        return path.endsWith("/") ? path.substring(0, path.length() - 1) : path;
    }
}
