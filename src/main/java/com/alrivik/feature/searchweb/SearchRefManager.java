package com.alrivik.feature.searchweb;

import android.text.TextUtils;

/**
 * The search result page a page was opened from, handed to the page-load stats as its referrer:
 * set when a result is clicked, read once by the next load, then cleared.
 */
public class SearchRefManager {
    private static final SearchRefManager INSTANCE = new SearchRefManager();

    private String referrer;
    private String targetUrl;

    private SearchRefManager() {
    }

    public static SearchRefManager getInstance() {
        return INSTANCE;
    }

    /** The referrer stored for this url; a referrer stored for another url is not given out. */
    public synchronized String getReferrer(String url) {
        if (TextUtils.isEmpty(referrer)) {
            return null;
        }
        if (!TextUtils.isEmpty(targetUrl) && !TextUtils.equals(targetUrl, url)) {
            return null;
        }
        return referrer;
    }

    /** Set when a search result is clicked: the result page (referrer) the url is opened from. */
    public synchronized void recordRefer(String referrer, String url) {
        this.referrer = referrer;
        this.targetUrl = url;
    }

    public synchronized void clear() {
        referrer = null;
        targetUrl = null;
    }
}
