// Stand-in for the embedded web engine SDK (not served by any registry): a response given to the page instead
// of the network; turned into the platform's android.webkit.WebResourceResponse.
package com.uc.webview.export;

import java.io.InputStream;
import java.util.Map;

public class WebResourceResponse {
    private String mMimeType;
    private String mEncoding;
    private int mStatusCode = 200;
    private String mReasonPhrase = "OK";
    private Map<String, String> mResponseHeaders;
    private InputStream mData;

    public WebResourceResponse(String mimeType, String encoding, InputStream data) {
        mMimeType = mimeType;
        mEncoding = encoding;
        mData = data;
    }

    public WebResourceResponse(String mimeType, String encoding, int statusCode, String reasonPhrase, Map<String, String> responseHeaders, InputStream data) {
        this(mimeType, encoding, data);
        setStatusCodeAndReasonPhrase(statusCode, reasonPhrase);
        mResponseHeaders = responseHeaders;
    }

    WebResourceResponse(android.webkit.WebResourceResponse r) {
        this(r.getMimeType(), r.getEncoding(), r.getData());
        mStatusCode = r.getStatusCode();
        mReasonPhrase = r.getReasonPhrase();
        mResponseHeaders = r.getResponseHeaders();
    }

    public String getMimeType() { return mMimeType; }
    public void setMimeType(String mimeType) { mMimeType = mimeType; }
    public String getEncoding() { return mEncoding; }
    public void setEncoding(String encoding) { mEncoding = encoding; }
    public InputStream getData() { return mData; }
    public void setData(InputStream data) { mData = data; }
    public int getStatusCode() { return mStatusCode; }
    public String getReasonPhrase() { return mReasonPhrase; }
    public Map<String, String> getResponseHeaders() { return mResponseHeaders; }
    public void setResponseHeaders(Map<String, String> headers) { mResponseHeaders = headers; }

    public void setStatusCodeAndReasonPhrase(int statusCode, String reasonPhrase) {
        mStatusCode = statusCode;
        mReasonPhrase = reasonPhrase;
    }

    android.webkit.WebResourceResponse toPlatform() {
        String reason = mReasonPhrase == null || mReasonPhrase.isEmpty() ? "OK" : mReasonPhrase;
        return new android.webkit.WebResourceResponse(mMimeType, mEncoding, mStatusCode, reason, mResponseHeaders, mData);
    }
}
