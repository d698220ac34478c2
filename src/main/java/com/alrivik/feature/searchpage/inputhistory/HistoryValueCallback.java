/*
 * Receives a string value for a clicked history query, sets the request's channel to a search URL
 * built from it, logs the click and prefetches the main resource for the request.
 */
package com.alrivik.feature.searchpage.inputhistory;

import android.webkit.ValueCallback;

import com.alrivik.feature.searchpage.main.SearchFeatureSwitch;
import com.alrivik.feature.webwindow.WebWindowParams;
import com.alrivik.util.UrlTypeResolver;
import com.ucweb.common.util.network.URLUtil;

import app.zalbetro.PrefetchHelper2;
import app.zalbetro.PrefetchULog;

public final class HistoryValueCallback implements ValueCallback<String> {
    public final String query;
    public final WebWindowParams request;

    public HistoryValueCallback(String text, WebWindowParams webWindowParams) {
        this.query = text;
        this.request = webWindowParams;
    }

    @Override
    public final void onReceiveValue(String value) {
        String result = value;
        String query2 = query;
        WebWindowParams request2 = request;
        // With no value, the channel is set only when the query itself resolves as a URL, with
        // mode 2; otherwise the request keeps whatever channel it already had.
        if (result == null) {
            if (UrlTypeResolver.resolveInputType(query2) == URLUtil.InputType.URL) {
                request2.channel = SearchFeatureSwitch.buildSearchUrl(URLUtil.normalizeUrl(query2), 2);
            }
        } else {
            // A received value takes priority over the query and uses mode 5.
            request2.channel = SearchFeatureSwitch.buildSearchUrl(URLUtil.normalizeUrl(result), 5);
        }
        PrefetchULog.log("点击了历史，query text = " + query2);
        // Prefetch runs in every case, even when the channel was left unchanged.
        PrefetchHelper2.prefetchOnlineMainResource(request2);
    }
}
