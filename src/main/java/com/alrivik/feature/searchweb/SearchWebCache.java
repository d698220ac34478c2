package com.alrivik.feature.searchweb;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Per-url values the search web pages leave for the network layer: the Referer a resource request of the url
 * is given (StringUtils2) and the text the SSL-error handling checks for the search domain (WebDialogManager).
 * Nothing in this build stores a value yet, so lookups find none.
 */
public class SearchWebCache {

    private static final SearchWebCache INSTANCE = new SearchWebCache();

    private final ConcurrentHashMap<String, String> values = new ConcurrentHashMap<>();

    public static SearchWebCache getInstance() {
        return INSTANCE;
    }

    /** The value kept for url, or null. */
    public String getValue(String url) {
        return url == null ? null : values.get(url);
    }
}
