package com.alrivik.feature.dralelio;

/**
 * One intercepted input-method search: the original url and how its keyword is found
 * (queryType 1: from a url parameter, 2: from a silent visit of the page, joined back by id).
 */
public class ImeInterceptData {
    /**
     * Joins a queryType-2 intercept to its visit result; 0 when no visit is awaited.
     */
    public final long id;
    public final int queryType;
    public final String url;
    public String smUrl;
    public String queryParameter;
    public String referrer;

    public ImeInterceptData(int queryType, String url) {
        this(0, queryType, url);
    }

    public ImeInterceptData(long id, int queryType, String url) {
        this.id = id;
        this.queryType = queryType;
        this.url = url;
    }

    /**
     * The keyword a silent page visit found (empty on timeout) and how long it took.
     */
    public static class HtmlKeywordResult {
        public long id;
        public int queryType;
        public String url;
        public String keyword;
        public long costTime;
    }
}
