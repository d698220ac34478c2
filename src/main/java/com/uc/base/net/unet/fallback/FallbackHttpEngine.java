/*
 * Implements NetEngine on top of HttpURLConnection. getRequest wraps request info in a SysRequest;
 * enqueue runs a RequestHandler on a shared thread pool in ASYNC mode, and execute runs one on the
 * caller's thread in SYNC mode and returns its response. The handler resolves an optional proxy,
 * configures the connection, sends headers and any upload body, and copies the status and headers
 * into the request's response object. It then either follows a redirect by running a new handler
 * on the same thread, or exposes the body: fully read in async mode, as an open stream in sync
 * mode. Results and failures reach the callback through postCallback, and cancellation is only
 * noticed at the handler's checkCancel points.
 */
package com.uc.base.net.unet.fallback;

import android.annotation.SuppressLint;
import android.net.Uri;
import android.os.SystemClock;
import android.text.TextUtils;

import com.uc.base.net.unet.HttpException;
import com.uc.base.net.unet.HttpHeaders;
import com.uc.base.net.unet.HttpRequest;
import com.uc.base.net.unet.HttpRequestInfo;
import com.uc.base.net.unet.HttpRequestMode;
import com.uc.base.net.unet.HttpResponse;
import com.uc.base.net.unet.HttpResponseBody;
import com.uc.base.net.unet.HttpUrl;
import com.uc.base.net.unet.NetEngine;
import com.uc.base.net.unet.NetLog;
import com.uc.base.net.unet.ProxyResolver;
import com.uc.base.net.unet.impl.CoroutineUploadStream;
import com.uc.base.net.unet.impl.UnetEngineFactory;
import com.uc.base.net.unet.impl.UnetUtils;
import com.uc.base.net.unet.impl.UnetUtilsKN;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.ProtocolException;
import java.net.Proxy;
import java.net.URL;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

public class FallbackHttpEngine extends NetEngine {
    private static final String TAG = "FallbackHttpEngine";
    /**
     * Redirects are followed while request.redirectCount() is below this; past it, the response
     * gets error -310.
     */
    private static final int MAX_REDIRECT = 5;
    /**
     * Milliseconds; used when the request's own connect timeout is zero or negative (30000 ms).
     */
    private static final int CONNECT_TIMEOUT = 30 * 1000;
    private static final int READ_TIMEOUT = 60 * 1000;
    /**
     * Built once when the class loads and shared by every HTTPS connection that ignores SSL
     * errors; configConnection installs it only if isValidFactory() is true.
     */
    private static final EnableTLSV12SocketFactory SSL_FACTORY = new EnableTLSV12SocketFactory();
    //disable ssl hostname verifier
    private static final HostnameVerifier IGNORE_SSL_HOSTNAME_VERIFIER = new HostnameVerifier() {
        @SuppressLint("BadHostnameVerifier")
        @Override
        public boolean verify(String hostname, SSLSession session) {
            return true;
        }
    };
    /**
     * Public, mutable switch: when true, a POST request whose headers lack Content-Type has that
     * header set to an empty string before the body is written.
     */
    public static boolean disableDefaultPostContentType = true;

    @Override
    public String getType() {
        return TAG;
    }

    @Override
    public HttpRequest getRequest(HttpRequestInfo requestInfo) {
        return new SysRequest(requestInfo, this);
    }

    public void enqueue(HttpRequest request) {
        logd("enqueue request:" + request.requestInfo().getDescribeString(true) + " " + request);
        SysRequest sysRequest = (SysRequest) request;
        // The queue start time is later used for the "qt" metric (when the handler starts) and the
        // "tt" metric (when the body is delivered).
        sysRequest.setQueueBeginTime(SystemClock.uptimeMillis());
        com.uc.platform.base.service.net.sysimpl.HttpThreadPool.shared().execute(new RequestHandler(sysRequest, HttpRequestMode.ASYNC));
    }

    public HttpResponse execute(HttpRequest request) {
        logd("execute request:" + request.requestInfo().getDescribeString(true) + " " + request);
        // Runs on the caller's thread. The returned value is the handler's response field, so it
        // is null if the request was cancelled right after the connection was opened, before a
        // response object was attached.
        RequestHandler requestHandler = new RequestHandler((SysRequest) request, HttpRequestMode.SYNC);
        requestHandler.run();
        logd("execute request:" + request + " finished, response:" + requestHandler.response);
        return requestHandler.response;
    }

    public void prefetch(HttpRequest request) {
        // Prefetch is not supported; the request is only logged.
        logd("enqueue request:" + request.requestInfo().getDescribeString(true) + " " + request + " dose not support prefetch");
    }

    public void cancel(HttpRequest request) {
        // Only logs. A running handler stops at its next checkCancel only if the request itself
        // reports isCanceled().
        logd("cancel:" + request);
    }

    private static void logd(String info) {
        NetLog.d(TAG, info);
    }

    private static void loge(String info) {
        NetLog.e(TAG, info);
    }

    /**
     * One request attempt. The first hop comes from enqueue or execute; each redirect hop is a
     * copy made by the second constructor and run inline by doRedirect.
     */
    class RequestHandler implements Runnable {
        private SysRequest request;
        private HttpRequestMode requestMode;
        /**
         * Null until the handler attaches request.response(); redirect copies carry the same
         * object, so every hop fills one response.
         */
        private HttpResponse response;
        /**
         * True only for copies made by the redirect constructor. Such hops read their URL from
         * response().redirectUrl() and skip the queue-time metric.
         */
        private boolean isRedirectMode;

        RequestHandler(SysRequest request, HttpRequestMode mode) {
            this.request = request;
            this.requestMode = mode;
        }

        @Override
        public void run() {
            InputStream bodyStream = null;
            HttpURLConnection connection = null;
            try {
                // Reset on every hop, so after a redirect the "ct" metric measures only the last
                // hop.
                final long beginTime = SystemClock.uptimeMillis();
                request.setConnectBeginTime(beginTime);
                if (requestMode == HttpRequestMode.ASYNC && !isRedirectMode) {
                    // Example: enqueued at uptime 1000 ms and started at 1250 ms gives "qt" =
                    // "250".
                    final long queueTime = beginTime - request.queueBeginTime();
                    logd("queueTime req:" + request);
                    request.metric().add("qt", String.valueOf(queueTime));
                }
                String urlString;
                if (isRedirectMode) {
                    urlString = request.response().redirectUrl();
                } else {
                    urlString = request.requestInfo().urlString();
                }
                URL url = new URL(urlString);
                // Proxy
                ProxyRequest proxyReq = null;
                Proxy proxy = null;
                String proxyString = "";
                // Without a resolver, or when resolveProxy does not return Sync, proxy stays null
                // and the connection goes direct with an empty proxy string.
                ProxyResolver proxyResolver = UnetEngineFactory.getInstance().getProxyResolver();
                if (proxyResolver != null) {
                    proxyReq = new ProxyRequest(urlString, request.requestInfo().method());
                    ProxyResolver.Status status = proxyResolver.resolveProxy(proxyReq);
                    if (status == ProxyResolver.Status.Sync) {
                        proxy = proxyReq.getProxy();
                        proxyString = proxyReq.getProxyString();
                    }
                }
                logd("begin request:" + urlString + " is redirect:" + isRedirectMode + " req:" + request + " proxy:" + proxy);
                if (proxy != null) {
                    connection = (HttpURLConnection) url.openConnection(proxy);
                } else {
                    connection = (HttpURLConnection) url.openConnection();
                }
                // A cancel found here returns before any response object is attached.
                if (checkCancel(request)) {
                    return;
                }
                configConnection(request, connection);
                // headers
                final HttpHeaders headers = request.requestInfo().headers();
                // The anonymous header callback needs an effectively final copy of connection,
                // hence connectionForHeaders.
                if (headers != null) {
                    final HttpURLConnection connectionForHeaders = connection;
                    headers.iterator(new HttpHeaders.HeaderIter() {
                        @Override
                        public void header(String key, String value) {
                            connectionForHeaders.setRequestProperty(key, value);
                        }
                    });
                }
                //disable default content type for post
                try {
                    // Example: a "post" request with no Content-Type header gets an empty
                    // Content-Type while the switch is on; a GET request, or a request that
                    // already sets the header, is left as is.
                    if (disableDefaultPostContentType && "POST".equalsIgnoreCase(request.requestInfo().method())
                            && (headers == null || headers.find("Content-Type") == null)) {
                        connection.setRequestProperty("Content-Type", "");
                    }
                } catch (Exception e) {
                }
                // upload
                uploadIfNeeded(request, connection);
                // init response
                if (response == null) {
                    // First hop: attach the request's response and record the mode. Redirect hops
                    // reuse the object carried from the first handler.
                    response = request.response();
                    response.setRequestMode(requestMode);
                } else {
                    logd("redirect mode, use origin response object");
                }
                // result
                final int code = connection.getResponseCode();
                // The body was written by uploadIfNeeded before getResponseCode above, which sends
                // the request and waits for the status. "ct" therefore covers the connect, the
                // upload and the wait for the status line.
                final long connectCost = SystemClock.uptimeMillis() - request.connectBeginTime();
                request.metric().add("ct", String.valueOf(connectCost));
                if (checkCancel(request)) {
                    connection.disconnect();
                    return;
                }
                response.setStatusCode(code);
                response.setProxyServer(proxyString);
                logd("server response:" + code + " req:" + request);
                // Cleared so that a redirect hop does not keep the previous hop's headers in the
                // shared response.
                response.headers().clear();
                Map<String, List<String>> headersMap = connection.getHeaderFields();
                if (headersMap != null) {
                    for (Map.Entry<String, List<String>> entry : headersMap.entrySet()) {
                        // skip entries without a key
                        if (TextUtils.isEmpty(entry.getKey())) {
                            // HttpURLConnection reports the status line under a null key; that
                            // entry and any empty key are not copied as headers.
                            continue;
                        }
                        if (entry.getValue() == null || entry.getValue().isEmpty()) {
                            // A header with no values is still recorded, with an empty value.
                            response.addHeader(entry.getKey(), "");
                            continue;
                        }
                        for (String value : entry.getValue()) {
                            response.addHeader(entry.getKey(), value);
                            logd("response header, " + entry.getKey() + ":" + value + " req:" + request);
                        }
                    }
                }
                // redirect
                if (handleRedirect(request, response, this)) {
                    // handleRedirect returned true: the next hop already ran inline (or the
                    // redirect was handled by the user, or the limit was hit), so this hop only
                    // disconnects.
                    connection.disconnect();
                    return;
                }
                try {
                    // For error statuses getInputStream throws, and the error stream is used
                    // instead; that stream may be null, which the gzip check passes through.
                    bodyStream = connection.getInputStream();
                } catch (IOException exp) {
                    logd("getInputStream exp, try getErrorStream, exp:" + exp);
                    bodyStream = connection.getErrorStream();
                }
                // Cancelled after headers were read: the connection is dropped and no body or
                // callback is delivered from here.
                if (checkCancel(request)) {
                    connection.disconnect();
                    return;
                }
                // May swap in a decompressing stream and adjust Content-Encoding and
                // Content-Length in the response headers.
                bodyStream = checkGzipBodyStream(request, response, bodyStream);
                // just callback
                if (request.callback() != null) {
                    // onResponseStart is posted after the status and headers are in place but
                    // before the body is attached.
                    logd("notify response start req:" + request);
                    request.postCallback(() -> request.callback().onResponseStart(request, response));
                }
                // Async mode reads the whole body into memory; sync mode hands over the open
                // stream, and the finally block leaves it open for the caller to close.
                if (requestMode == HttpRequestMode.ASYNC) {
                    // read all bytes
                    logd("async mode, read to bodys req:" + request);
                    long beginReadTime = SystemClock.uptimeMillis();
                    byte[] bodyBytes = UnetUtils.readAll(bodyStream);
                    // A null result from readAll becomes a body with length 0.
                    response.setResponseBody(new HttpResponseBody(bodyBytes, bodyBytes != null ? bodyBytes.length : 0));
                    logd("async mode, body read compelte cost:" + (SystemClock.uptimeMillis() - beginReadTime) + " req:" + request);
                } else {
                    logd("sync mode, just set bodyStream and do nothing req:" + request);
                    response.setResponseBody(new HttpResponseBody(bodyStream));
                }
                if (request.callback() != null) {
                    // Time since queueBeginTime, recorded as "tt" just before onBodyReceived is
                    // posted.
                    final long total = SystemClock.uptimeMillis() - request.queueBeginTime();
                    logd("notify body received req:" + request + " total time:" + total);
                    request.metric().add("tt", String.valueOf(total));
                    request.postCallback(new Runnable() {
                        @Override
                        public void run() {
                            request.callback().onBodyReceived(request, response);
                        }
                    });
                }
            } catch (Throwable exp) {
                logd("exception occurred, " + exp + " req:" + request);
                // Any Throwable is translated, including the IllegalArgumentException that
                // uploadIfNeeded throws for more than one upload source.
                final HttpException error = ErrorUtil.translateErrorToHttpException(exp);
                if (response == null) {
                    // An error before the response was attached still goes into the request's
                    // response object.
                    response = request.response();
                }
                response.setError(error);
                if (request.callback() != null) {
                    request.postCallback(new Runnable() {
                        @Override
                        public void run() {
                            request.callback().onFailure(request, error);
                        }
                    });
                }
            } finally {
                // Only async mode closes the stream here, since its bytes were already read; a
                // sync caller owns the stream.
                if (requestMode == HttpRequestMode.ASYNC) {
                    logd("async mode, close bodyStream then finished req:" + request + " handler:" + this.hashCode());
                    UnetUtils.safeClose(bodyStream);
                }
            }
        }

        /**
         * Redirect copy: it shares the request, mode and response object and marks itself as a
         * redirect hop.
         */
        RequestHandler(RequestHandler old) {
            this.request = old.request;
            this.requestMode = old.requestMode;
            this.response = old.response;
            this.isRedirectMode = true;
        }
    }

    private void configConnection(HttpRequest request, HttpURLConnection connection) throws ProtocolException {
        String method = request.requestInfo().method();
        if (!TextUtils.isEmpty(method)) {
            // Upper-cased so that the "POST" and "PUT" checks below match a method given in lower
            // case.
            method = method.toUpperCase();
            connection.setRequestMethod(method);
        }
        // Example: connectTimeout() of 0 falls back to 30000 ms; 5000 is used as given.
        int internalConnectTimeout = request.requestInfo().connectTimeout();
        if (internalConnectTimeout > 0) {
            connection.setConnectTimeout(internalConnectTimeout);
        } else {
            connection.setConnectTimeout(CONNECT_TIMEOUT);
        }
        int internalReadTimeout = request.requestInfo().readTimeout();
        if (internalReadTimeout > 0) {
            connection.setReadTimeout(internalReadTimeout);
        } else {
            connection.setReadTimeout(READ_TIMEOUT);
        }
        // Redirects are not followed by the connection, so that handleRedirect can apply the
        // redirect limit and the onRedirect callback.
        connection.setInstanceFollowRedirects(false);
        connection.setUseCaches(false);
        connection.setDoInput(true);
        // Output is enabled for an upload stream or for POST and PUT. The file and byte sources
        // rely on POST or PUT here, or on getOutputStream enabling output itself.
        if (request.requestInfo().hasUploadStream() || "POST".equals(method) || "PUT".equals(method)) {
            connection.setDoOutput(true);
        }
        //config ssl for https connection
        if (request.requestInfo().ignoreSSLError() && connection instanceof HttpsURLConnection) {
            // If the shared factory is invalid, only the hostname verifier is replaced and the
            // connection keeps its default socket factory.
            HttpsURLConnection secureConn = (HttpsURLConnection) connection;
            secureConn.setHostnameVerifier(IGNORE_SSL_HOSTNAME_VERIFIER);
            EnableTLSV12SocketFactory sslFactory = SSL_FACTORY;
            if (sslFactory.isValidFactory()) {
                secureConn.setSSLSocketFactory(sslFactory);
            }
        }
        logd("config request, connectTimeout:" + internalConnectTimeout + " readTimeout:" + internalReadTimeout
                + " ignore ssl error:" + request.requestInfo().ignoreSSLError() + " request:" + request + " method:" + method);
    }

    /**
     * Returns true whenever the request is cancelled. An abort error is posted to the callback
     * only when callbackWhenCancel() is set and a callback exists.
     */
    private boolean checkCancel(HttpRequest request) {
        if (request.isCanceled()) {
            logd("request is canceled:" + request);
            if (request.requestInfo().callbackWhenCancel()) {
                if (request.callback() != null) {
                    request.postCallback(new Runnable() {
                        @Override
                        public void run() {
                            request.callback().onFailure(request, HttpException.newAbortError("user cancel:" + request.requestInfo().urlString(), new Throwable()));
                        }
                    });
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Returns the stream unchanged unless the response declares gzip Content-Encoding; a null
     * stream is returned as is.
     */
    private InputStream checkGzipBodyStream(HttpRequest request, HttpResponse response, InputStream bStream) {
        if (bStream == null) {
            return bStream;
        }
        if ("gzip".equalsIgnoreCase(response.getHeaderValue("Content-Encoding"))){
            logd("received gzip encoding type, wrap to gzip stream, and remove content_lengthand content encoding for req:" + request);
            try {
                // GZIPInputStream reads the gzip header here, so a body that is not valid gzip
                // fails at this point. The original stream and headers are then kept.
                InputStream gzipStream = new GZIPInputStream(bStream);
                //remove header while wrap to gzip
                response.headers().removeHeaders("Content-Encoding");
                // Content-Length is set to "-1" because it no longer matches the decompressed
                // length.
                response.headers().add("Content-Length", "-1", true);
                return gzipStream;
            } catch (Exception e) {
                loge("wrap to gzip stream failed, " + e + " req:" + request);
            }
        }
        return bStream;
    }

    private void uploadIfNeeded(HttpRequest request, HttpURLConnection connection) throws IOException {
        // check upload type
        int uploadType = 0;
        // Counts how many of the file, byte and stream sources are set; more than one is rejected
        // before anything is written.
        if (request.requestInfo().uploadFile() != null) {
            uploadType++;
        }
        if (request.requestInfo().uploadBytes() != null) {
            uploadType++;
        }
        if (request.requestInfo().hasUploadStream()) {
            uploadType++;
        }
        if (uploadType > 1) {
            throw new IllegalArgumentException("FallbackHttpEngine only support 1 upload type, current:" + uploadType + " ,check your upload api call");
        }

        // upload
        InputStream uploadInputStream = null;
        // Priority is stream, then non-empty bytes, then file. An empty byte array uploads
        // nothing.
        if (request.requestInfo().uploadStream() != null) {
            uploadInputStream = request.requestInfo().uploadStream();
        } else if (request.requestInfo().uploadBytes() != null && request.requestInfo().uploadBytes().length > 0) {
            uploadInputStream = new ByteArrayInputStream(request.requestInfo().uploadBytes());
        } else if (request.requestInfo().uploadFile() != null) {
            uploadInputStream = new FileInputStream(request.requestInfo().uploadFile());
        }
        if (uploadInputStream != null) {
            logd("do upload for request:" + request.requestInfo().urlString());
            try {
                // On an IOException from the copy, the input is closed here and the error is
                // rethrown to run()'s catch.
                UnetUtils.copyStream(uploadInputStream, connection.getOutputStream(), true);
            } catch (IOException e) {
                UnetUtils.safeClose(uploadInputStream);
                throw e;
            }
        }
        //coroutine Upload
        CoroutineUploadStream cStream = request.requestInfo().coroutineUploadStream();
        // The coroutine stream is not part of the count above; when present it is copied to the
        // same output stream after any other source.
        if(cStream != null){
            UnetUtilsKN.INSTANCE.copyStream(cStream, connection.getOutputStream(), true);
        }
    }

    /**
     * Returns true when this hop should stop: the redirect was followed, taken over by the user,
     * or failed on the limit. Returns false for a non-redirect status, an empty or invalid
     * Location, or followRedirect off with no callback; the 3xx response is then delivered
     * normally.
     */
    private boolean handleRedirect(HttpRequest req, HttpResponse response, RequestHandler handler) {
        SysRequest request = (SysRequest) req;
        if (!response.isRedirectStatusCode()) {
            //非重定向
            logd("handleRedirect , no redirect req:" + request);
            return false;
        }
        String rawRedirectUrl = response.getHeaderValue("Location");
        logd("handleRedirect :" + response.statusCode() + " redirectUrl:" + rawRedirectUrl + " req:" + request);
        if (TextUtils.isEmpty(rawRedirectUrl)) {
            logd("handleRedirect ignored, empty redirect url, req:" + request);
            return false;
        }
        HttpUrl redirectUrl = HttpUrl.get(rawRedirectUrl);
        // A relative Location is resolved against the original request URL, not against the URL of
        // the current hop.
        if (!redirectUrl.replaceSpace().relativeToAbsoluteUrl(request.requestInfo().urlString()).isValid()) {
            logd("handleRedirect, invalid redirect url, ignore reidrect, req:" + request);
            return false;
        }
        String redirectUrlStr = redirectUrl.url();
        logd("handleRedirect, redirect url format to:" + redirectUrlStr + " req:" + request);
        // Stored before following, because the next hop reads its URL from
        // response().redirectUrl().
        request.response().setRedirectUrl(redirectUrlStr);
        boolean followRedirect = request.requestInfo().followRedirect();
        logd("handleRedirect auto follow:" + followRedirect + " req:" + request);
        if (!followRedirect && request.callback() != null) {
            // With auto-follow off, the callback decides. Returning false lets the engine follow
            // anyway; returning true ends processing for this request.
            boolean handleByUser = request.callback().onRedirect(request, redirectUrlStr);
            logd("handleRedirect handleByUser, ignore next process, req:" + request);
            if (!handleByUser) {
                doRedirect(request, handler);
            }
        } else if (followRedirect) {
            doRedirect(request, handler);
        } else {
            return false;
        }
        return true;
    }

    /**
     * Follows a redirect or, once the limit is reached, sets error -310 on the response and posts
     * onFailure.
     */
    private void doRedirect(final SysRequest request, RequestHandler handler) {
        // Example: redirectCount 4 becomes 5 and the hop runs; at 5, the request fails with -310.
        if (request.redirectCount() < MAX_REDIRECT) {
            logd("doRedirect, redirect now");
            request.setRedirectCount(request.redirectCount() + 1);
            // The new hop runs synchronously on this thread, inside the current handler's run, so
            // each redirect adds a level of nesting.
            handler = new RequestHandler(handler);
            handler.run();
        } else {
            logd("doRedirect, too many redirect, callback failure, req:" + request);
            final String message = ("Too may redirect for:" + request.requestInfo().urlString() + " redirect to:" + request.response().redirectUrl());
            final HttpException error = new HttpException(-310, message, new Throwable());
            request.response().setError(error);
            if (request.callback() != null) {
                request.postCallback(new Runnable() {
                    @Override
                    public void run() {
                        request.callback().onFailure(request, error);
                    }
                });
            }
        }
    }

    /**
     * Handed to the ProxyResolver; resolveProxy fills it through setProxy, and the handler reads
     * getProxy and getProxyString only for a Sync result.
     */
    private static class ProxyRequest implements ProxyResolver.ResolveProxyRequest {
        private Proxy proxy;
        private HttpHeaders proxyHeaders;
        private String proxyString = "";
        private String reqMethod;
        private String reqUrl;

        ProxyRequest(String url, String method) {
            reqUrl = url;
            reqMethod = method;
        }

        public Proxy getProxy() {
            return proxy;
        }

        public HttpHeaders getProxyHeaders() {
            return proxyHeaders;
        }

        public String getProxyString() {
            return proxyString;
        }

        @Override
        public String getRequestMethod() {
            return reqMethod;
        }

        @Override
        public String getRequestUrl() {
            return reqUrl;
        }

        @Override
        public void setProxy(String proxyString, HttpHeaders headers) {
            if (TextUtils.isEmpty(proxyString)) {
                return;
            }
            if (!proxyString.contains("://")) {
                proxyString = "http://" + proxyString;
            }
            Proxy.Type type = Proxy.Type.HTTP;
            try {
                Uri uri = Uri.parse(proxyString);
                String scheme = uri.getScheme();
                if (!TextUtils.isEmpty(scheme)) {
                    // A scheme containing "http" (https too) gives HTTP, one containing "socks"
                    // gives SOCKS, and any other scheme keeps the HTTP default.
                    if (scheme.contains("http")) {
                        type = Proxy.Type.HTTP;
                    } else if (scheme.contains("socks")) {
                        type = Proxy.Type.SOCKS;
                    }
                }
                String host = uri.getHost();
                int port = uri.getPort();
                // A missing port (reported as -1) falls back to 80.
                if (port <= 0) {
                    port = 80;
                }
                if (!TextUtils.isEmpty(host)) {
                    this.proxy = new Proxy(type, new InetSocketAddress(host, port));
                    // proxy and proxyString are set only when a host was parsed; otherwise
                    // proxyString stays empty and the connection goes direct.
                    this.proxyString = proxyString;
                }
            } catch (Exception e) {
                loge("setProxy error:" + e.getMessage());
            }
            // The headers are stored even when parsing failed or no host was found.
            proxyHeaders = headers;
        }
    }

}
