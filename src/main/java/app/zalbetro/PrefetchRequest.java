/*
 * Carries one prefetch's settings from the PrefetchHelper2 entry points to runPrefetchCall as
 * plain fields with setters and getters. It holds two URLs: url is the transformed address to
 * fetch, and pageUrl is the page address used for cookies and tracing. keepParams and extras are
 * read only when getRequestUrl rebuilds SGI URLs.
 */
package app.zalbetro;

import app.search.window.SearchWindowParams;
import com.alrivik.feature.searchweb.window.suggest.SgiUtils;
import com.uc.base.net.unet.HttpCallback;

import java.util.HashMap;

public class PrefetchRequest {
    private String url;
    private String pageUrl;
    private String userAgent;
    private boolean needCookie;
    private boolean skipHeaderCheck;
    private boolean deepPrefetch;
    private HashMap<String, String> headers;
    private HttpCallback callback;
    private boolean forceRefresh;
    private boolean keepParams;
    /**
     * Stored as a string; runPrefetchCall parses it as a web view id.
     */
    private String traceId;
    private HashMap<String, Object> extras;

    public void setUrl(String url) {
        this.url = url;
    }

    public void setNeedCookie(boolean needCookie) {
        this.needCookie = needCookie;
    }

    public void setHeaders(HashMap<String, String> headers) {
        this.headers = headers;
    }

    public void setDeepPrefetch(boolean deepPrefetch) {
        this.deepPrefetch = deepPrefetch;
    }

    public void setCallback(HttpCallback callback) {
        this.callback = callback;
    }

    public void setPageUrl(String pageUrl) {
        this.pageUrl = pageUrl;
    }

    /**
     * Force refresh is sticky: once it is true, a later call with false leaves it true.
     */
    public void setForceRefresh(boolean forceRefresh) {
        this.forceRefresh = this.forceRefresh || forceRefresh;
    }

    public void setSkipHeaderCheck(boolean skipHeaderCheck) {
        this.skipHeaderCheck = skipHeaderCheck;
    }

    public void setUserAgent(String userAgent) {
        this.userAgent = userAgent;
    }

    public void setExtras(HashMap<String, Object> extras) {
        this.extras = extras;
    }

    public void setKeepParams(boolean keepParams) {
        this.keepParams = keepParams;
    }

    public void setTraceId(String traceId) {
        this.traceId = traceId;
    }

    /**
     * SGI URLs are rebuilt by SearchWindowParams.processUrl, using forceRefresh, keepParams and
     * extras, on every call. Other URLs are returned exactly as stored.
     */
    public String getRequestUrl() {
        if (SgiUtils.isSgiUrl(this.url)) {
            return SearchWindowParams.processUrl(this.url, this.forceRefresh, this.keepParams, this.extras);
        }
        return this.url;
    }

    public HashMap<String, String> getHeaders() {
        return this.headers;
    }

    public HttpCallback getCallback() {
        return this.callback;
    }

    public String getPageUrl() {
        return this.pageUrl;
    }

    public String getUserAgent() {
        return this.userAgent;
    }

    public String getTraceId() {
        return this.traceId;
    }

    public boolean isNeedCookie() {
        return this.needCookie;
    }

    public boolean isDeepPrefetch() {
        return this.deepPrefetch;
    }

    public boolean isForceRefresh() {
        return this.forceRefresh;
    }

    public boolean isSkipHeaderCheck() {
        return this.skipHeaderCheck;
    }

}
