/*
 * Holds the outcome of one HTTP request: error, status, headers, protocol details and an optional
 * body, all filled in through the setters and read through the getters. The request mode decides
 * how data() and string() pull content out of the body: they read the sync stream, read the async
 * stream, or return the cached byte array. A new instance starts with empty headers, the OK error
 * and async mode, so error() and headers() return non-null values unless a setter stores null.
 */
package com.uc.base.net.unet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.uc.base.net.unet.impl.UnetUtils;

public class HttpResponse {
    /**
     * Http请求执行结果
     */
    @NonNull
    private HttpException mError;

    /**
     * http协议类型
     */
    private String mProtocol;

    /**
     * 代理服务器
     */
    private String mProxyServer;

    /**
     * 连接信息
     */
    private String mConnectionInfo;

    /**
     * 请求返回的HTTP响应body
     */
    private HttpResponseBody mBody;

    /**
     * 重定向地址
     */
    private String mRedirectUrl;

    /**
     * 响应结果HTTP头
     */
    @NonNull
    private HttpHeaders mResponseHeaders;

    /**
     * 响应header的状态行
     */
    private String mStatusLine;

    /**
     * HTTP状态码
     */
    private int mStatusCode;

    /**
     * 请求模式
     */
    private HttpRequestMode mRequestMode;

    /**
     * 响应是否来自缓存，false为否，true为是
     */
    private boolean mWasCached;

    public HttpResponse() {
        mResponseHeaders = new HttpHeaders();
        mError = HttpException.OK;
        mRequestMode = HttpRequestMode.ASYNC;
    }

    /**
     * No raw bytes are passed, and the four-argument overload is reached with toLower set to true.
     */
    public void addHeader(String name, String value) {
        addHeader(name, value, null);
    }

    /**
     * Only the sync stream is closed here; a body built from a byte array or an async stream is
     * left untouched.
     */
    public void close() {
        if (mBody != null) {
            UnetUtils.safeClose(mBody.syncBodyStream());
        }
    }

    public String connectionInfo() {
        return mConnectionInfo;
    }

    /**
     * 获取请求返回的字节数组
     * @return 字节数组，无Body或读取失败时返回null
     */
    public byte[] data() {
        if (mBody == null) {
            return null;
        }

        // The mode picks the reader: SYNC drains the sync stream, STREAM_ASYNC drains the async
        // stream, and any other mode, including the default ASYNC, returns the cached byte array.
        // The stream readers close their stream when they finish. Any throwable, including the
        // HttpException from a failed read, becomes null.
        try {
            if (mRequestMode == HttpRequestMode.SYNC) {
                return mBody.syncBodyStreamData();
            }

            if (mRequestMode == HttpRequestMode.STREAM_ASYNC) {
                return mBody.asyncBodyStreamData();
            }

            return mBody.data();
        } catch (Throwable t) {
            return null;
        }
    }

    @NonNull
    public HttpException error() {
        return mError;
    }

    @Nullable
    public HttpHeader getHeader(String name) {
        if (mResponseHeaders == null) {
            return null;
        }
        return mResponseHeaders.find(name);
    }

    public String getHeaderValue(String name) {
        if (mResponseHeaders == null) {
            return "";
        }
        HttpHeader header = mResponseHeaders.find(name);
        return (header != null) ? header.getValue() : "";
    }

    @NonNull
    public HttpHeaders headers() {
        return mResponseHeaders;
    }

    /**
     * 304 is not in the list, so a not-modified response is not reported as a redirect.
     */
    public boolean isRedirectStatusCode() {
        return mStatusCode == 301 || mStatusCode == 302 || mStatusCode == 303 || mStatusCode == 307 || mStatusCode == 308;
    }

    public boolean isSuccessful() {
        // The status starts at 0, so a response whose code was never set counts as unsuccessful;
        // for example 204 passes and 304 does not.
        return mStatusCode >= 200 && mStatusCode < 300;
    }

    public String protocol() {
        return mProtocol;
    }

    public String proxyServer() {
        return mProxyServer;
    }

    public String redirectUrl() {
        return mRedirectUrl;
    }

    public HttpRequestMode requestMode() {
        return mRequestMode;
    }

    @Nullable
    public HttpResponseBody responseBody() {
        return mBody;
    }

    public void setConnectionInfo(String msg) {
        mConnectionInfo = msg;
    }

    public void setError(HttpException exception) {
        mError = exception;
    }

    public void setProtocol(String protocol) {
        mProtocol = protocol;
    }

    public void setProxyServer(String proxyServer) {
        mProxyServer = proxyServer;
    }

    public void setRedirectUrl(String redirectUrl) {
        mRedirectUrl = redirectUrl;
    }

    public void setRequestMode(HttpRequestMode mode) {
        mRequestMode = mode;
    }

    public void setResponseBody(HttpResponseBody body) {
        mBody = body;
    }

    public void setStatusCode(int code) {
        mStatusCode = code;
    }

    public void setStatusLine(String line) {
        mStatusLine = line;
    }

    public void setWasCached(boolean cached) {
        mWasCached = cached;
    }

    public int statusCode() {
        return mStatusCode;
    }

    public String statusLine() {
        return mStatusLine;
    }

    /**
     * 获取请求返回的字符串
     * @return 字符串内容，无Body或读取失败时返回空字符串
     */
    public String string() {
        if (mBody == null) {
            return "";
        }

        // Uses the same mode dispatch as data(), but SYNC decodes the stream as UTF-8, and any
        // failure yields an empty string instead of null.
        try {
            if (mRequestMode == HttpRequestMode.SYNC) {
                return mBody.syncBodyStreamString();
            }

            if (mRequestMode == HttpRequestMode.STREAM_ASYNC) {
                return mBody.asyncBodyStreamString();
            }

            return mBody.dataString();
        } catch (Throwable t) {
            return "";
        }
    }

    public boolean wasCached() {
        return mWasCached;
    }

    public void addHeader(String name, String value, byte[] rawData) {
        addHeader(name, value, rawData, true);
    }

    /**
     * toLower is passed unchanged to the header list; the shorter overloads always pass true.
     */
    public void addHeader(String name, String value, byte[] rawData, boolean toLower) {
        mResponseHeaders.add(name, value, rawData, toLower);
    }
}
