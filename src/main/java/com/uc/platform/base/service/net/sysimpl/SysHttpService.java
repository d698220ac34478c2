/*
 * Runs HTTP requests on HttpURLConnection, either on the caller's thread through execute or on the
 * shared HttpThreadPool through enqueue. Both paths build a RequestHandler whose run opens the
 * connection, applies method, timeouts, headers and upload, then copies status and headers into
 * the request's single HttpResponse. Redirects are never followed by the connection itself:
 * handleRedirect resolves Location, stores it on the SysRequest and either lets the callback take
 * over or runs a new handler that reuses the same response, up to MAX_REDIRECT times. Cancellation
 * is polled at three points, and results reach the callback through postCallback as
 * onResponseStart, onBodyReceived or onFailure.
 */
package com.uc.platform.base.service.net.sysimpl;

import android.annotation.SuppressLint;
import android.os.SystemClock;
import android.text.TextUtils;

import com.uc.platform.base.log.PlatformLog;
import com.uc.platform.base.service.net.HttpException;
import com.uc.platform.base.service.net.HttpHeaders;
import com.uc.platform.base.service.net.HttpProxy;
import com.uc.platform.base.service.net.HttpRequest;
import com.uc.platform.base.service.net.HttpRequestInfo;
import com.uc.platform.base.service.net.HttpResponse;
import com.uc.platform.base.service.net.HttpResponseBody;
import com.uc.platform.base.service.net.HttpUrl;
import com.uc.platform.base.service.net.IHttpService;
import com.uc.platform.base.util.IOUtils;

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

public class SysHttpService implements IHttpService {
    private static final String TAG = "net-sys-impl";
    private static final int CONNECT_TIMEOUT = 40 * 1000; // 默认的连接超时时间
    private static final int READ_TIMEOUT = 90 * 1000;  // 默认的读取超时时间
    /**
     * One factory is shared by all connections; configConnection installs it only for HTTPS
     * requests that set ignoreSSLError, and only if it was built successfully.
     */
    private static final EnableTLSV12SocketFactory SSL_FACTORY = new EnableTLSV12SocketFactory();
    /**
     * Installed by configConnection alongside SSL_FACTORY, only when a request sets
     * ignoreSSLError.
     */
    private static final HostnameVerifier IGNORE_SSL_HOSTNAME_VERIFIER = new HostnameVerifier() {
        @SuppressLint("BadHostnameVerifier")
        @Override
        public boolean verify(String s, SSLSession sslSession) {
            return true;
        }
    };

    /**
     * Counts followed hops per request: redirectCount starts at 0 and rises once per hop, so after
     * five hops the sixth redirect status fails with error -310 instead of being followed.
     */
    private static final int MAX_REDIRECT = 5;

    /**
     * Returns true when the request is canceled so the caller returns at once; an abort failure is
     * posted only if the request info asks for a callback on cancel and a callback is set,
     * otherwise cancellation is silent.
     */
    private boolean checkCancel(HttpRequest request) {
        if (request.isCanceled()) {
            logd("request is canceled:" + request);
            if (request.requestInfo().callbackWhenCancel()) {
                if (request.callback() != null) {
                    request.postCallback(new Runnable() {
                        @Override
                        public void run() {
                            request.callback().onFailure(request,
                                    HttpException.newAbortError(
                                            "user cancel:" + request.requestInfo().urlString(),
                                            new Throwable()));
                        }
                    });
                }
            }
            return true;
        }

        return false;
    }

    /**
     * 检测是否做gzip流的处理，可能会对header结构原地修改
     */
    private InputStream checkGzipBodyStream(HttpRequest request, HttpResponse response, InputStream instrem) {
        // A null stream, which happens when neither the input nor the error stream exists, is
        // handed back unchanged.
        if (instrem == null) {
            return instrem;
        }

        String value = response.getHeaderValue("Content-Encoding");
        // Only a header equal to "gzip", ignoring case, is unwrapped; a combined value such as
        // "gzip, br" leaves the stream and headers as they are.
        if ("gzip".equalsIgnoreCase(value)) {
            logd("received gzip encoding type, wrap to gzip stream, and remove content_lengthand content encoding for req:" + request);
            try {
                // The GZIPInputStream constructor reads the gzip header at once, so a malformed
                // body throws here, before the headers are rewritten, and the raw stream is
                // returned with headers intact; on success the headers change because the body
                // passed on is now decompressed.
                GZIPInputStream gzipInputStream = new GZIPInputStream(instrem);
                // 移除掉header中的 “Content-Encoding”
                response.responseHeaders().removeHeaders("Content-Encoding");
                // 修改Content-Length为-1
                response.responseHeaders().add("Content-Length", "-1", true);
                return gzipInputStream;
            } catch (Exception e) {
                loge("wrap to gzip stream failed, " + e + " req:" + request);
            }
        }
        return instrem;
    }

    /**
     * Every setter here must run before the connection opens, which happens on the first
     * getOutputStream in uploadIfNeeded or on getResponseCode in run; after that HttpURLConnection
     * rejects changes.
     */
    private void configConnection(HttpRequest request, HttpURLConnection connection) throws ProtocolException {
        // 配置请求方法
        final String method = request.requestInfo().method();
        String upperCaseMethod = method;
        // An empty or null method leaves HttpURLConnection's default of GET; the uppercased form
        // is also what the POST/PUT output check below compares.
        if (!TextUtils.isEmpty(method)) {
            upperCaseMethod = method.toUpperCase();
            connection.setRequestMethod(upperCaseMethod);
        }

        // 配置超时时间
        int connectTimeout = request.requestInfo().connectTimeout();
        // Zero or negative values fall back to the defaults, so connectTimeout 0 becomes 40000 ms
        // and readTimeout -1 becomes 90000 ms; the log below prints the requested values, not the
        // applied ones.
        if (connectTimeout > 0) {
            connection.setConnectTimeout(connectTimeout);
        } else {
            connection.setConnectTimeout(CONNECT_TIMEOUT);
        }

        int readTimeout = request.requestInfo().readTimeout();
        if (readTimeout > 0) {
            connection.setReadTimeout(readTimeout);
        } else {
            connection.setReadTimeout(READ_TIMEOUT);
        }

        // 禁止自动重定向
        connection.setInstanceFollowRedirects(false);

        // 不使用缓存
        connection.setUseCaches(false);

        // 设置支持输入
        connection.setDoInput(true);

        // 是否支持使用输出流
        if ((request.requestInfo().uploadStream() != null) ||
                "POST".equals(upperCaseMethod) || "PUT".equals(upperCaseMethod)) {
            // Output is enabled whenever an upload stream exists, whatever the method, and for
            // POST or PUT even without one.
            connection.setDoOutput(true);
        }

        // 配置是否忽略SSL的错误
        if (request.requestInfo().ignoreSSLError() && (connection instanceof HttpsURLConnection)) {
            HttpsURLConnection httpsConnection = (HttpsURLConnection) connection;

            // 添加 不做hostname的校验
            httpsConnection.setHostnameVerifier(IGNORE_SSL_HOSTNAME_VERIFIER);

            // 添加不校验证书有效性的支持
            if (SSL_FACTORY.isValidFactory()) {
                httpsConnection.setSSLSocketFactory(SSL_FACTORY);
            }
        }


        logd("config request, connectTimeout:" + connectTimeout + " readTimeout:" +
                readTimeout + " ignore ssl error:" + request.requestInfo().ignoreSSLError() +
                " request:" + request + " method:" + upperCaseMethod);
    }

    /**
     * Either fails the request once redirectCount reaches MAX_REDIRECT, or increments the count
     * and runs a copy of the handler directly on the current thread, so the whole redirect chain
     * runs inside the first handler's run and fills the same response.
     */
    private void doRedirect(final SysRequest request, RequestHandler handler) {
        if (request.redirectCount >= MAX_REDIRECT) {
            logd("doRedirect, too many redirect, callback failure, req:" + request);
            final String message = "Too may redirect for:" + request.requestInfo().urlString() + " redirect to:" + request.redirectUrl;
            // The error is put on the response before the callback is posted, so a synchronous
            // caller of execute also sees it on the returned object.
            final HttpException error = new HttpException(-310, message, new Throwable());
            if (handler.response != null) {
                handler.response.setError(error);
            }
            if (request.callback() != null) {
                request.postCallback(new Runnable() {
                    @Override
                    public void run() {
                        request.callback().onFailure(request, error);
                    }
                });
            }
        } else {
            logd("doRedirect, redirect now");
            request.redirectCount += 1;
            // The copy carries over request, mode and response and sets isRedirectMode, so its run
            // connects to redirectUrl and skips the queue-time metric.
            new RequestHandler(handler).run();
        }
    }

    /**
     * Returns true whenever the redirect was taken over, by the user callback or by doRedirect,
     * and the caller then disconnects and stops; false lets this response continue as the final
     * one. The request must be a SysRequest because the cast is unchecked.
     */
    private boolean handleRedirect(HttpRequest request, HttpResponse response, RequestHandler handler) {
        SysRequest req = (SysRequest) request;
        if (!response.isRedirectStatusCode()) {
            logd("handleRedirect , no redirect req:" + req);
            return false;
        }

        // A redirect status without a Location header falls through and is delivered as an
        // ordinary response.
        String redirectUrl = response.getHeaderValue("Location");
        logd("handleRedirect :" + response.statusCode() + " redirectUrl:" + redirectUrl +
                " req:" + req);

        if (TextUtils.isEmpty(redirectUrl)) {
            logd("handleRedirect ignored, empty redirect url, req:" + req);
            return false;
        }

        HttpUrl newUrl = HttpUrl.get(redirectUrl);
        // A relative Location is resolved against the original request URL, not against the
        // previous redirect target; an invalid result also falls through as an ordinary response.
        if (!newUrl.replaceSpace().relativeToAbsoluteUrl(req.requestInfo().urlString()).isValid()) {
            logd("handleRedirect, invalid redirect url, ignore reidrect, req:" + req);
            return false;
        }

        redirectUrl = newUrl.url();

        logd("handleRedirect, redirect url format to:" + redirectUrl +
                " req:" + req);

        // Stored on the request so the next handler connects to it and the too-many-redirects
        // message can report it.
        req.redirectUrl = redirectUrl;

        boolean autoFollow = req.requestInfo().followRedirect();
        logd("handleRedirect auto follow:" + autoFollow +
                " req:" + req);
        boolean handleByUser = false;
        // The callback is consulted only when followRedirect is off; returning true means no
        // further request is made, while false, or no callback at all, still leads to doRedirect,
        // so the redirect is followed despite followRedirect being off.
        if (!autoFollow && req.callback() != null) {
            handleByUser = req.callback().onRedirect(redirectUrl);
            logd("handleRedirect handleByUser, ignore next process, req:" + req);
        }

        if (!handleByUser) {
            doRedirect(req, handler);
        }
        return true;
    }

    private static void logd(String log) {
        PlatformLog.d(TAG, log);
    }

    private static void loge(String log) {
        PlatformLog.e(TAG, log);
    }

    /**
     * Getting the output stream connects and sends the request line and headers, so this must come
     * after configConnection and the header loop in run.
     */
    private void uploadIfNeeded(HttpRequest request, HttpURLConnection connection) throws IOException {
        if (request.requestInfo().uploadStream() != null) {
            logd("do upload for request:" + request);
            // 上传流
            IOUtils.copyStream(request.requestInfo().uploadStream(), connection.getOutputStream(), true);
        }
    }

    /**
     * Only logs; a running handler stops only when request.isCanceled() is seen at one of its
     * checkCancel points.
     */
    @Override
    public void cancel(HttpRequest request) {
        logd("cancel:" + request);
    }

    @Override
    public void enqueue(HttpRequest request) {
        logd("enqueue request:" + request.requestInfo().getDescribeString(true) + " " + request);
        SysRequest sysRequest = (SysRequest) request;
        // Read back in run to report time spent waiting in the pool as the "qt" metric.
        sysRequest.queueBeginTime = SystemClock.uptimeMillis();
        HttpThreadPool.shared().execute(new RequestHandler(sysRequest, false));
    }

    @Override
    public HttpResponse execute(HttpRequest request) {
        logd("execute request:" + request.requestInfo().getDescribeString(true) + " " + request);
        // The handler runs on the caller's thread. If the request is canceled before the status is
        // read, handler.response was never assigned and null is returned; otherwise the body is
        // left as an open stream that the caller owns.
        RequestHandler handler = new RequestHandler((SysRequest) request, true);
        handler.run();
        logd("execute request:" + request + " finished, response:" + handler.response);
        return handler.response;
    }

    @Override
    public HttpRequest getRequest(HttpRequestInfo requestInfo) {
        return new SysRequest(requestInfo, this);
    }

    /**
     * Performs one connection attempt to one URL; the response field is shared along a redirect
     * chain, and isSyncMode decides whether the body is buffered in memory or handed over as a
     * stream.
     */
    class RequestHandler implements Runnable {
        private SysRequest request;
        private HttpResponse response;
        private boolean isSyncMode;

        private boolean isRedirectMode;


        RequestHandler(SysRequest request, boolean isSyncMode) {
            this.request = request;
            this.isSyncMode = isSyncMode;
        }

        /**
         * Builds the handler for the next redirect hop, keeping the same request, mode and
         * response object.
         */
        RequestHandler(RequestHandler handler) {
            this.request = handler.request;
            this.isSyncMode = handler.isSyncMode;
            this.response = handler.response;
            this.isRedirectMode = true;
        }

        @Override
        public void run() {
            InputStream bodyStream = null;
            try {
                long begin = SystemClock.uptimeMillis();
                request.connectBeginTime = begin;

                // Queue time is recorded only on the first hop of an enqueued request; sync calls
                // never queue, and redirect hops start as soon as the previous hop ends.
                if (!isSyncMode && !isRedirectMode) {
                    long queueTime = begin - request.queueBeginTime;
                    logd("queueTime req:" + request);
                    request.metric().add("qt", String.valueOf(queueTime));
                }

                String url = null;
                if (isRedirectMode) {
                    url = request.redirectUrl;
                } else {
                    url = request.requestInfo().urlString();
                }
                logd("begin request:" + url + " is redirect:" + isRedirectMode + " req:" + request);
                URL requestUrl = new URL(url);

                Proxy proxy = null;
                final HttpProxy proxyDescribe = request.requestInfo().httpProxy();
                // An invalid proxy description, or one whose address cannot be built, falls back
                // to a direct connection rather than failing the request.
                if (proxyDescribe != null && proxyDescribe.isValid()) {
                    try {
                        logd("proxy:" + proxyDescribe + "req:" + request);
                        proxy = new java.net.Proxy(java.net.Proxy.Type.HTTP,
                                new InetSocketAddress(proxyDescribe.host, proxyDescribe.port));
                    } catch (Exception e) {
                        proxy = null;
                        loge("set proxy failed:" + e + " req:" + request);
                    }
                } else {
                    proxy = null;
                }

                HttpURLConnection connection;
                if (proxy != null) {
                    connection = (HttpURLConnection) requestUrl.openConnection(proxy);
                } else {
                    connection = (HttpURLConnection) requestUrl.openConnection();
                }
                // openConnection does not connect, so a request canceled at this point sends
                // nothing; on a first hop response is still null here.
                if (checkCancel(request)) {
                    return;
                }
                configConnection(request, connection);

                final HttpHeaders headers = request.requestInfo().headers();
                if (headers != null) {
                    headers.iterator(new HttpHeaders.HeaderIter() {
                        @Override
                        public void header(String name, String value) {
                            connection.setRequestProperty(name, value);
                        }
                    });
                }

                uploadIfNeeded(request, connection);

                // On a redirect hop the first hop's response is reused, so status and headers from
                // this hop are written over those of earlier hops.
                if (response == null) {
                    response = request.response();
                } else {
                    logd("redirect mode, use origin response object");
                }

                // getResponseCode connects and sends the request if uploadIfNeeded has not already
                // done so; the "ct" metric therefore spans from connectBeginTime to here,
                // including any upload.
                int status = connection.getResponseCode();
                long connectTime = SystemClock.uptimeMillis();
                long interval = connectTime - request.connectBeginTime;
                request.metric().add("ct", String.valueOf(interval));

                if (checkCancel(request)) {
                    return;
                }

                response.setStatusCode(status);
                logd("server response:" + status + " req:" + request);

                // HttpURLConnection lists the status line under a null key, which the empty-key
                // check below skips.
                Map<String, List<String>> headerFileds = connection.getHeaderFields();
                if (headerFileds != null) {
                    for (Map.Entry<String, List<String>> entry : headerFileds.entrySet()) {
                        String key = entry.getKey();
                        if (TextUtils.isEmpty(key)) {
                            continue;
                        }
                        List<String> values = entry.getValue();
                        // A header present without values is still recorded, with an empty value.
                        if (values == null || values.size() == 0) {
                            response.addHeader(key, "");
                            logd("response header, " + key + ": req:" + request);
                            continue;
                        }
                        for (int i = 0; i < values.size(); i++) {
                            // The first value replaces one kept from a redirect; later ones are added.
                            response.responseHeaders().add(key, values.get(i), i == 0);
                            logd("response header, " + key + ":" + values.get(i) + " req:" + request);
                        }
                    }
                }

                // The headers must be copied first because handleRedirect reads Location from the
                // response, not from the connection.
                if (handleRedirect(this.request, response, this)) {
                    // 发生了重定向，处理保持静默
                    connection.disconnect();
                    return;
                }

                if (request.callback() != null) {
                    logd("notify response start req:" + request);
                    request.postCallback(new Runnable() {
                        @Override
                        public void run() {
                            request.callback().onResponseStart(request, response);
                        }
                    });
                }

                // For error statuses getInputStream throws, so the error stream becomes the body;
                // getErrorStream can return null, which checkGzipBodyStream passes through.
                try {
                    bodyStream = connection.getInputStream();
                } catch (IOException e) {
                    logd("getInputStream exp, try getErrorStream, exp:" + e);
                    bodyStream = connection.getErrorStream();
                }

                if (checkCancel(request)) {
                    return;
                }

                bodyStream = checkGzipBodyStream(request, response, bodyStream);

                // Async mode reads the whole body into memory and the finally block closes the
                // stream; sync mode hands the stream to the response and nulls bodyStream so
                // finally leaves it open for the caller.
                if (!isSyncMode) {
                    logd("async mode, read to bodys req:" + request);
                    long readBegin = SystemClock.uptimeMillis();

                    byte[] body = IOUtils.readAll(bodyStream);
                    // A null result from readAll is stored with length 0.
                    response.setResponseBody(new HttpResponseBody(body, body != null ? body.length : 0));

                    logd("async mode, body read compelte cost:" + (SystemClock.uptimeMillis() - readBegin) +
                            " req:" + request);
                } else {
                    logd("sync mode, just set bodyStream and do nothing req:" + request);
                    response.setResponseBody(new HttpResponseBody(bodyStream));
                    bodyStream = null;
                }
                // The "tt" metric, measured from the last hop's connectBeginTime, is recorded only
                // when a callback exists.
                if (request.callback() != null) {
                    long totalTime = SystemClock.uptimeMillis() - request.connectBeginTime;
                    logd("notify body received req:" + request + " total time:" + totalTime);
                    request.metric().add("tt", String.valueOf(totalTime));
                    request.postCallback(new Runnable() {
                        @Override
                        public void run() {
                            request.callback().onBodyReceived(request, response);
                        }
                    });
                }
            } catch (Throwable e) {
                logd("exception occurred, " + e + " req:" + request);
                final HttpException error = ErrorUtil.translateErrorToHttpException(e);
                if (response == null) {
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
                // Runs on every exit, including the cancel and redirect returns, so a stream
                // opened before a late cancel is still closed.
                if (!isSyncMode) {
                    logd("async mode, close bodyStream then finished req:" + request + " handler:" + this.hashCode());
                }
                IOUtils.safeClose(bodyStream);
            }
        }
    }
}
