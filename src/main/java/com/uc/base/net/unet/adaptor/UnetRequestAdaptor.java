package com.uc.base.net.unet.adaptor;

import android.os.Handler;

import com.uc.base.net.IRequest;
import com.uc.base.net.adaptor.Headers;
import com.uc.base.net.unet.HttpCallback;
import com.uc.base.net.unet.HttpRequest;
import com.uc.base.net.unet.HttpRequestMode;
import com.uc.base.net.unet.HttpResponse;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * An IRequest of the old client API, collected field by field and run as a request of the
 * network engine (HttpRequest on the default NetEngine) when a client starts it.
 */
public class UnetRequestAdaptor implements IRequest {
    private final String url;
    private String method = "GET";
    private final List<Headers.Header> headers = new ArrayList<>();
    private byte[] bodyBytes;
    private InputStream bodyStream;
    private boolean disableHttp2;
    private boolean disableZstd;
    private int resourceType = -1;
    private final Map<String, String> extraInfo = new LinkedHashMap<>();
    private int connectTimeout = -1;
    private int requestTimeout = -1;
    private boolean followRedirects = true;
    private HttpRequest request;

    public UnetRequestAdaptor(String url) {
        if (url == null || url.isEmpty()) {
            throw new IllegalArgumentException("url is empty");
        }
        this.url = url;
    }

    @Override
    public String getUrl() {
        return url;
    }

    @Override
    public String getMethod() {
        return method;
    }

    @Override
    public void setMethod(String method) {
        if (method != null) {
            this.method = method.toUpperCase();
        }
    }

    @Override
    public void setContentType(String contentType) {
        updateHeader(Headers.CONTENT_TYPE, contentType);
    }

    @Override
    public void setAcceptEncoding(String acceptEncoding) {
        updateHeader("Accept-Encoding", acceptEncoding);
    }

    @Override
    public synchronized void addHeader(String name, String value) {
        if (name != null && value != null) {
            headers.add(new Headers.Header(name, value));
        }
    }

    @Override
    public synchronized void updateHeader(String name, String value) {
        removeHeaders(name);
        addHeader(name, value);
    }

    @Override
    public synchronized boolean containsHeaders(String name) {
        return getHeaders(name).length > 0;
    }

    @Override
    public synchronized Headers.Header[] getAllHeaders() {
        return headers.toArray(new Headers.Header[0]);
    }

    @Override
    public synchronized Headers.Header[] getHeaders(String name) {
        List<Headers.Header> found = new ArrayList<>();
        for (Headers.Header h : headers) {
            if (h.getName() != null && h.getName().equalsIgnoreCase(name)) {
                found.add(h);
            }
        }
        return found.toArray(new Headers.Header[0]);
    }

    @Override
    public synchronized void removeHeader(Headers.Header header) {
        headers.remove(header);
    }

    @Override
    public synchronized void removeHeaders(String name) {
        for (Iterator<Headers.Header> it = headers.iterator(); it.hasNext(); ) {
            Headers.Header h = it.next();
            if (h.getName() != null && h.getName().equalsIgnoreCase(name)) {
                it.remove();
            }
        }
    }

    @Override
    public void setBodyProvider(byte[] body) {
        bodyBytes = body;
        bodyStream = null;
    }

    @Override
    public void setBodyProvider(String text) {
        setBodyProvider(text == null ? null : text.getBytes(StandardCharsets.UTF_8));
    }

    @Override
    public void setBodyProvider(InputStream stream, long length) {
        bodyStream = stream;
        bodyBytes = null;
    }

    @Override
    public void disableHttp2() {
        disableHttp2 = true;
    }

    /** The request no longer offers zstd among its accepted encodings. */
    @Override
    public void disableZstd() {
        disableZstd = true;
    }

    @Override
    public void setResourceType(int resourceType) {
        this.resourceType = resourceType;
    }

    @Override
    public void setExtraInfo(String key, String value) {
        if (key != null) {
            extraInfo.put(key, value);
        }
    }

    public void setConnectTimeout(int millis) {
        connectTimeout = millis;
    }

    /** The time the whole request may take (applied as the read timeout). */
    public void useSyncRequestTimeout(int millis) {
        requestTimeout = millis;
    }

    private synchronized HttpRequest build(Handler callbackHandler, HttpCallback callback) {
        HttpRequest.Builder builder = new HttpRequest.Builder();
        builder.url(url).method(method).disableHttp2(disableHttp2).followRedirect(followRedirects);
        for (Headers.Header h : headers) {
            String value = h.getValue();
            if (disableZstd && "Accept-Encoding".equalsIgnoreCase(h.getName()) && value != null) {
                value = value.replaceAll("(?i)\\s*,?\\s*zstd", "").replaceAll("^\\s*,\\s*", "");
            }
            builder.addHeader(h.getName(), value);
        }
        if (bodyBytes != null) {
            builder.upload(bodyBytes);
        } else if (bodyStream != null) {
            builder.upload(bodyStream);
        }
        if (connectTimeout > 0) {
            builder.connectTimeout(connectTimeout);
        }
        if (requestTimeout > 0) {
            builder.readTimeout(requestTimeout);
        }
        if (resourceType >= 0) {
            builder.resourceType(resourceType);
        }
        if (callbackHandler != null) {
            builder.callbackHandler(callbackHandler);
        }
        builder.callback(callback);
        request = builder.build();
        return request;
    }

    /** Sends the request in the background; callback hears the response on callbackHandler's thread. */
    public void startAsync(Handler callbackHandler, HttpCallback callback, HttpRequestMode mode) {
        HttpRequest r = build(callbackHandler, callback);
        r.enqueue(mode);
    }

    /** Sends the request and waits for its response. */
    public HttpResponse startSync() {
        return build(null, null).execute();
    }

    public void setFollowRedirects(boolean follow) {
        followRedirects = follow;
    }

    /** The engine request of the last start, or null before the first. */
    public synchronized HttpRequest getEngineRequest() {
        return request;
    }

    public synchronized void cancel() {
        if (request != null) {
            request.cancel();
        }
    }

    public Map<String, String> getExtraInfo() {
        return extraInfo;
    }
}
