/*
 * Creates a KeywordExposeStat from the map's "url" and "txt" strings, substituting an empty string
 * for either one when it is missing.
 */
package com.uc.webview.stats;

import com.uc.webview.internal.stats.BaseStat;
import com.uc.webview.internal.stats.StatFactory;

import java.util.Map;

public final class UrlTextStatsFactory implements StatFactory {

    @Override
    public final BaseStat create(Map map) {
        String url = (String) map.get("url");
        String text = (String) map.get("txt");
        return new KeywordExposeStat(url == null ? "" : url, text == null ? "" : text);
    }
}
