// Stand-in for the embedded web engine SDK (not served by any registry): one request of a page, as the
// platform's android.webkit.WebResourceRequest describes it.
package com.uc.webview.export;

import android.net.Uri;

import java.util.HashMap;
import java.util.Map;

public class WebResourceRequest {
    private final String mMethod;
    private final Map<String, String> mRequestHeaders;
    private Uri mUrl;
    private final boolean mHasGesture;
    private final boolean mIsForMainFrame;
    private final boolean mIsRedirect;

    public WebResourceRequest() {
        this("GET", null, (Uri) null, false, false, false);
    }

    public WebResourceRequest(String method, String url, Map<String, String> requestHeaders) {
        this(method, requestHeaders, url, false, false, false);
    }

    public WebResourceRequest(String method, Map<String, String> requestHeaders, String url, boolean hasGesture, boolean isForMainFrame, boolean isRedirect) {
        this(method, requestHeaders, url == null ? null : Uri.parse(url), hasGesture, isForMainFrame, isRedirect);
    }

    public WebResourceRequest(String method, Map<String, String> requestHeaders, Uri url, boolean hasGesture, boolean isForMainFrame) {
        this(method, requestHeaders, url, hasGesture, isForMainFrame, false);
    }

    public WebResourceRequest(String method, Map<String, String> requestHeaders, String url, boolean hasGesture, boolean isForMainFrame) {
        this(method, requestHeaders, url, hasGesture, isForMainFrame, false);
    }

    public WebResourceRequest(String method, Map<String, String> requestHeaders, Uri url, boolean hasGesture, boolean isForMainFrame, boolean isRedirect) {
        mMethod = method == null ? "GET" : method;
        mRequestHeaders = requestHeaders == null ? new HashMap<>() : requestHeaders;
        mUrl = url;
        mHasGesture = hasGesture;
        mIsForMainFrame = isForMainFrame;
        mIsRedirect = isRedirect;
    }

    WebResourceRequest(android.webkit.WebResourceRequest request) {
        this(request.getMethod(), request.getRequestHeaders(), request.getUrl(), request.hasGesture(), request.isForMainFrame(), request.isRedirect());
    }

    public String getMethod() { return mMethod; }
    public Map<String, String> getRequestHeaders() { return mRequestHeaders; }
    public Uri getUrl() { return mUrl; }
    public void setUrl(Uri url) { mUrl = url; }
    public boolean hasGesture() { return mHasGesture; }
    public boolean isForMainFrame() { return mIsForMainFrame; }
    public boolean isRedirect() { return mIsRedirect; }
}
