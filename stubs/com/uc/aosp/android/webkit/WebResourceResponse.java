// Stand-in for the web engine's platform-webview shim (not served by any registry): a response handed between the
// engine and its clients: MIME type, encoding, status, reason, headers and body.
package com.uc.aosp.android.webkit;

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

    /** As the engine reports an HTTP error response (the last argument, extra engine data, is not kept). */
    public WebResourceResponse(int statusCode, InputStream data, String mimeType, String encoding, String reasonPhrase, Object extra) {
        this(mimeType, encoding, data);
        mStatusCode = statusCode;
        mReasonPhrase = reasonPhrase;
    }

    public String getMimeType() { return mMimeType; }
    public String getEncoding() { return mEncoding; }
    public InputStream getData() { return mData; }
    public int getStatusCode() { return mStatusCode; }
    public String getReasonPhrase() { return mReasonPhrase; }
    public Map<String, String> getResponseHeaders() { return mResponseHeaders; }
    public void setResponseHeaders(Map<String, String> headers) { mResponseHeaders = headers; }

    public void setStatusCodeAndReasonPhrase(int statusCode, String reasonPhrase) {
        mStatusCode = statusCode;
        mReasonPhrase = reasonPhrase;
    }
}
