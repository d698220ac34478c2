/*
 * Entry point for opening a search window from a Bundle. It records the query in input history and
 * picks one of four opener types from the OblaBex switch, the search-URL flag and the SGI flag.
 * The opener is created once per type and reused after that. Each opener receives the dispatcher's
 * context, window manager, delegate and SGI controller at creation time, and is then handed the
 * parameters together with the original Bundle.
 */
package app.search.handler;

import android.os.Bundle;
import android.text.TextUtils;

import app.search.window.SearchWindowParams;
import com.alrivik.feature.searchweb.SearchWebInterceptor;
import com.alrivik.feature.searchweb.window.suggest.SgiLog;
import com.alrivik.feature.searchweb.window.suggest.SgiUtils;
import search.aitool.AiToolHelper;

import java.util.HashMap;
import java.util.Map;

public class SearchWindowDispatcher extends SearchWindowHandler {
    private final Map<String, SearchWindowOpener> handlerCache = new HashMap<>();

    @Override
    void dispatch(int msgId, Object params) {
        // params must be a Bundle; any other type fails the cast.
        Bundle args = (Bundle) params;
        SearchWindowParams windowParams = SearchWindowParams.fromBundle(args);
        windowParams.setLoadEndTime(System.currentTimeMillis());
        SgiLog.info("open search window code:" + windowParams.getSearchCode().value());

        String modality = AiToolHelper.getModalityFromUrl(windowParams.getUrl());
        int genId = SearchWebInterceptor.saveInputHistory(windowParams.getSearchText(),
                windowParams.getUrl(), windowParams.isSearchHistorySaved(), modality,
                null);
        // The generated history id is adopted only when the parameters carry none of their own,
        // that is, when their id is -1.
        if (genId != -1 && windowParams.getHistoryItemId() == -1) {
            windowParams.setHistoryItemId(genId);
        }
        String type;
        // When OblaBex is enabled, the SGI flag is never consulted. A search URL selects
        // "vertical_search" and anything else selects "sgi_feed_search".
        if (windowParams.isSearchUrl() && SgiUtils.isOblaBexEnabled()) {
            type = "vertical_search";
        } else if (SgiUtils.isOblaBexEnabled()) {
            type = "sgi_feed_search";
        } else if (windowParams.isSigOpen()) {
            type = "sgi_search";
        } else {
            type = "old_search";
        }

        // Dependencies are copied only when an opener is first cached, so later setter calls on
        // this dispatcher do not reach openers that already exist.
        if (!TextUtils.isEmpty(type) && !handlerCache.containsKey(type)) {
            SearchWindowHandler handler;
            switch (type) {
                case "vertical_search":
                    handler = new VerticalWindowOpener();
                    break;
                case "sgi_feed_search":
                    handler = new FeedWindowOpenHandler();
                    break;
                case "sgi_search":
                    handler = new SearchWindowOpener();
                    break;
                case "old_search":
                default:
                    handler = new OpenSearchWindowHandler();
                    break;
            }
            handler.setDelegate(delegate);
            handler.setWindowManager(windowManager);
            handler.setSgiController(sgiController);
            handler.setContext(context);
            handlerCache.put(type, (SearchWindowOpener) handler);
        }
        SgiLog.info("open search window type:" + type);
        SearchWindowOpener opener = handlerCache.get(type);
        if (opener == null) {
            return;
        }
        opener.openSearchWindow(windowParams, args);
    }
}
