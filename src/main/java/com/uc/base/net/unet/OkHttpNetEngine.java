package com.uc.base.net.unet;

import android.os.SystemClock;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.uc.base.net.unet.impl.InputStreamCoroutineStream;
import com.uc.base.net.unet.impl.UnetUtils;
import com.uc.base.net.unet.impl.UnetUtilsKN;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.BufferedSink;
import okio.Okio;
import okio.Source;

/**
 * The default engine: runs requests over OkHttp. Timeouts of 0 keep OkHttp's defaults; redirects are
 * followed by OkHttp unless the request turns them off, in which case the callback's onRedirect sees
 * the target. execute() leaves the body as a stream, enqueue() reads it whole before calling back.
 */
public class OkHttpNetEngine extends NetEngine {
    private static final String TAG = "OkHttpNetEngine";

    private final OkHttpClient mClient = new OkHttpClient.Builder()
            .connectTimeout(30, TimeUnit.SECONDS)
            .readTimeout(60, TimeUnit.SECONDS)
            .build();
    private final ExecutorService mExecutor = Executors.newCachedThreadPool();

    @Override
    public String getType() {
        return TAG;
    }

    @Override
    public HttpRequest getRequest(HttpRequestInfo requestInfo) {
        return new OkRequest(requestInfo, this);
    }

    @Override
    public void enqueue(final HttpRequest request) {
        enqueue(request, HttpRequestMode.ASYNC);
    }

    /** STREAM_ASYNC hands the body over as a coroutine stream once the headers are in. */
    public void enqueue(final HttpRequest request, final HttpRequestMode mode) {
        final long queueBegin = SystemClock.uptimeMillis();
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                request.metric().add("qt", String.valueOf(SystemClock.uptimeMillis() - queueBegin));
                perform(request, mode == HttpRequestMode.STREAM_ASYNC ? mode : HttpRequestMode.ASYNC, queueBegin);
            }
        });
    }

    @Override
    public HttpResponse execute(HttpRequest request) {
        return perform(request, HttpRequestMode.SYNC, SystemClock.uptimeMillis());
    }

    /** Prefetch runs the request ahead of time; the result lands in request.response(). */
    @Override
    public void prefetch(HttpRequest request) {
        enqueue(request);
    }

    @Override
    public void cancel(HttpRequest request) {
        if (request instanceof OkRequest) {
            Call call = ((OkRequest) request).mCall;
            if (call != null) {
                call.cancel();
            }
        }
    }

    /** Closes the pooled connections that no request is using. */
    public void evictIdleConnections() {
        mClient.connectionPool().evictAll();
    }

    private HttpResponse perform(final HttpRequest request, HttpRequestMode mode, long beginTime) {
        final HttpResponse response = request.response();
        response.setRequestMode(mode);
        final HttpRequestInfo info = request.requestInfo();
        final HttpCallback callback = request.callback();
        if (request.isCanceled()) {
            reportCancel(request, response);
            return response;
        }
        try {
            OkHttpClient.Builder cb = mClient.newBuilder();
            if (info.connectTimeout() > 0) {
                cb.connectTimeout(info.connectTimeout(), TimeUnit.MILLISECONDS);
            }
            if (info.readTimeout() > 0) {
                cb.readTimeout(info.readTimeout(), TimeUnit.MILLISECONDS);
            }
            cb.followRedirects(info.followRedirect()).followSslRedirects(info.followRedirect());
            if (Boolean.TRUE.equals(info.option("disableProxy"))) {
                cb.proxy(java.net.Proxy.NO_PROXY);
            }
            if (info.ignoreSSLError()) {
                cb.hostnameVerifier((hostname, session) -> true);
            }
            Request.Builder rb = new Request.Builder().url(info.urlString());
            Headers.Builder hb = new Headers.Builder();
            for (HttpHeader h : info.headers().allHeaders()) {
                hb.addUnsafeNonAscii(h.getName(), h.getValue());
            }
            rb.headers(hb.build());
            rb.method(info.method().toUpperCase(java.util.Locale.ROOT), body(info));
            long connectBegin = SystemClock.uptimeMillis();
            Call call = cb.build().newCall(rb.build());
            if (request instanceof OkRequest) {
                ((OkRequest) request).mCall = call;
            }
            Response resp = call.execute();
            request.metric().add("ct", String.valueOf(SystemClock.uptimeMillis() - connectBegin));
            response.setStatusCode(resp.code());
            response.setProtocol(resp.protocol().toString());
            response.setStatusLine(resp.protocol().toString().toUpperCase(java.util.Locale.ROOT) + " " + resp.code() + " " + resp.message());
            response.setWasCached(resp.cacheResponse() != null);
            Headers headers = resp.headers();
            for (int i = 0; i < headers.size(); i++) {
                response.addHeader(headers.name(i), headers.value(i));
            }
            ResponseBody rbody = resp.body();
            if (resp.isRedirect()) {
                String location = resp.header("Location");
                if (!TextUtils.isEmpty(location)) {
                    okhttp3.HttpUrl target = resp.request().url().resolve(location);
                    response.setRedirectUrl(target != null ? target.toString() : location);
                }
                if (callback != null && !TextUtils.isEmpty(response.redirectUrl())) {
                    final String redirect = response.redirectUrl();
                    request.postCallback(() -> callback.onRedirect(request, redirect));
                }
            }
            if (request.isCanceled()) {
                UnetUtils.safeClose(rbody);
                reportCancel(request, response);
                return response;
            }
            if (callback != null) {
                request.postCallback(() -> callback.onResponseStart(request, response));
            }
            if (mode == HttpRequestMode.SYNC) {
                InputStream stream = rbody != null ? rbody.byteStream() : new java.io.ByteArrayInputStream(new byte[0]);
                response.setResponseBody(new HttpResponseBody(stream));
            } else if (mode == HttpRequestMode.STREAM_ASYNC) {
                InputStream stream = rbody != null ? rbody.byteStream() : new java.io.ByteArrayInputStream(new byte[0]);
                response.setResponseBody(new HttpResponseBody(new InputStreamCoroutineStream(stream)));
            } else {
                byte[] data = rbody != null ? rbody.bytes() : new byte[0];
                response.setResponseBody(new HttpResponseBody(data, data.length));
            }
            request.metric().add("tt", String.valueOf(SystemClock.uptimeMillis() - beginTime));
            if (callback != null) {
                request.postCallback(() -> callback.onBodyReceived(request, response));
            }
        } catch (Throwable t) {
            if (request.isCanceled()) {
                reportCancel(request, response);
                return response;
            }
            final HttpException error;
            if (t instanceof IOException) {
                error = HttpException.fromIOException((IOException) t);
            } else {
                error = new HttpException(HttpException.ERR_FAILED, String.valueOf(t.getMessage()), t);
            }
            NetLog.e(TAG, "request failed " + info.urlString() + " " + error);
            response.setError(error);
            if (callback != null) {
                request.postCallback(() -> callback.onFailure(request, error));
            }
        }
        return response;
    }

    private static void reportCancel(final HttpRequest request, HttpResponse response) {
        final HttpException error = HttpException.newAbortError("user cancel:" + request.requestInfo().urlString(), null);
        response.setError(error);
        final HttpCallback callback = request.callback();
        if (callback != null) {
            request.postCallback(() -> callback.onCancel(request));
            if (request.requestInfo().callbackWhenCancel()) {
                request.postCallback(() -> callback.onFailure(request, error));
            }
        }
    }

    private static RequestBody body(final HttpRequestInfo info) {
        String method = info.method().toUpperCase(java.util.Locale.ROOT);
        HttpHeader ct = info.headers().find("Content-Type");
        final MediaType type = ct != null && !TextUtils.isEmpty(ct.getValue()) ? MediaType.parse(ct.getValue()) : null;
        if (info.uploadBytes() != null) {
            return RequestBody.create(type, info.uploadBytes());
        }
        if (info.uploadFile() != null) {
            return RequestBody.create(type, info.uploadFile());
        }
        if (info.uploadStream() != null) {
            final InputStream in = info.uploadStream();
            return new RequestBody() {
                @Override
                public MediaType contentType() {
                    return type;
                }

                @Override
                public void writeTo(@NonNull BufferedSink sink) throws IOException {
                    Source source = Okio.source(in);
                    try {
                        sink.writeAll(source);
                    } finally {
                        UnetUtils.safeClose(source);
                    }
                }
            };
        }
        if (info.coroutineUploadStream() != null) {
            return new RequestBody() {
                @Override
                public MediaType contentType() {
                    return type;
                }

                @Override
                public long contentLength() {
                    Object length = info.option("uploadLength");
                    return length instanceof Long ? (Long) length : -1L;
                }

                @Override
                public void writeTo(@NonNull BufferedSink sink) {
                    OutputStream out = sink.outputStream();
                    UnetUtilsKN.INSTANCE.copyStream(info.coroutineUploadStream(), out, false);
                }
            };
        }
        if ("POST".equals(method) || "PUT".equals(method) || "PATCH".equals(method)) {
            return RequestBody.create(type, new byte[0]);
        }
        return null;
    }

    /** A request of this engine; its response object is filled in place. */
    static class OkRequest extends com.uc.base.net.unet.impl.UnetHttpRequest {
        private final HttpResponse mResponse = new HttpResponse();
        private final OkHttpNetEngine mEngine;
        volatile Call mCall;

        OkRequest(HttpRequestInfo info, OkHttpNetEngine engine) {
            super(info);
            mEngine = engine;
        }

        @NonNull
        @Override
        public HttpResponse response() {
            return mResponse;
        }

        @Override
        public HttpRequest enqueue(HttpRequestMode requestMode) {
            mEngine.enqueue(this, requestMode);
            return this;
        }

        @Override
        public HttpRequest enqueue() {
            return enqueue(HttpRequestMode.ASYNC);
        }

        @Override
        public HttpResponse execute() {
            return mEngine.execute(this);
        }

        @Override
        public void prefetch() {
            mEngine.prefetch(this);
        }

        @Override
        protected void onCancel() {
            mEngine.cancel(this);
        }
    }
}
