package com.alrivik.feature.searchweb.window.suggest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 按 webViewId 缓存 webView 的一些信息。
 */
public class WebViewInfoStore {

    /**
     * The maps are keyed by webViewId. The id list allows duplicates, because add is not guarded
     * by contains. Nothing here is synchronized.
     */
    private Map<Integer, String> urlMap = new HashMap<>();
    private Map<Integer, String> tagMap = new HashMap<>();
    private List<Integer> webViewIds = new ArrayList<>();

    public boolean addWebViewId(int id) {
        return webViewIds.add(id);
    }

    public boolean containsWebViewId(int id) {
        return webViewIds.contains(id);
    }

    public String getUrl(int webViewId) {
        return urlMap.get(webViewId);
    }

    public String getTag(int webViewId) {
        return tagMap.get(webViewId);
    }

    /**
     * Returns the previous URL for the id, or null if there was none.
     */
    public String putUrl(int webViewId, String url) {
        return urlMap.put(webViewId, url);
    }

    public String putTag(int webViewId, String tag) {
        return tagMap.put(webViewId, tag);
    }
}
