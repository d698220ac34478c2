package com.uc.base.net;

import com.uc.base.net.adaptor.Headers.Header;

import java.io.InputStream;

/**
 * An HTTP request built by a client (IHttpClientSync.getRequest / HttpClientAsync.getRequest) and sent
 * through it: method, headers, body and transport switches.
 */
public interface IRequest {
    String getUrl();

    String getMethod();

    void setMethod(String method);

    void setContentType(String contentType);

    void setAcceptEncoding(String acceptEncoding);

    void addHeader(String name, String value);

    void updateHeader(String name, String value);

    boolean containsHeaders(String name);

    Header[] getAllHeaders();

    Header[] getHeaders(String name);

    void removeHeader(Header header);

    void removeHeaders(String name);

    void setBodyProvider(byte[] body);

    void setBodyProvider(String text);

    void setBodyProvider(InputStream bodyStream, long length);

    /** Sends this request over HTTP/1.1 only. */
    void disableHttp2();

    /** Leaves zstd out of the accepted content encodings. */
    void disableZstd();

    void setResourceType(int resourceType);

    void setExtraInfo(String key, String value);
}
