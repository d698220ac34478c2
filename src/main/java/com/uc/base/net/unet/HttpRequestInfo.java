package com.uc.base.net.unet;

import android.os.Handler;
import android.text.TextUtils;

import com.uc.base.net.unet.impl.CoroutineUploadStream;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * What one request asks for: URL, method, headers, timeouts (milliseconds, 0 = engine default),
 * redirect and SSL switches, and at most one upload source (bytes, file, stream or coroutine stream).
 */
public class HttpRequestInfo {
    public static final String GET = "GET";
    public static final String POST = "POST";

    private HttpUrl mUrl;
    private String mMethod;
    private HttpHeaders mHeaders;
    private int mReadTimeout;
    private int mConnectTimeout;
    private boolean mIgnoreSSLError;
    private boolean mFollowRedirect;
    private boolean mDisableHttp2;
    private byte[] mUploadBytes;
    private File mUploadFile;
    private InputStream mUploadStream;
    private CoroutineUploadStream mCoroutineUploadStream;
    private Handler mCallbackHandler;
    private boolean mCallbackWhenCancel;
    private Object mTag;
    private boolean mEnablePrefetch;
    private HashMap<String, Object> mOptions = new HashMap<>();
    private HashMap<String, String> mExtraInfo = new HashMap<>();

    /** An engine hint set on the builder (enableHttpCache, metricLogTag, traceId, resourceType ...), or null. */
    public Object option(String name) {
        return mOptions.get(name);
    }

    public Map<String, String> extraInfo() {
        return mExtraInfo;
    }
    private boolean mEnableDeepPrefetch;

    public boolean enablePrefetch() {
        return mEnablePrefetch;
    }

    public boolean enableDeepPrefetch() {
        return mEnableDeepPrefetch;
    }

    public Handler callbackHandler() {
        return mCallbackHandler;
    }

    public boolean callbackWhenCancel() {
        return mCallbackWhenCancel;
    }

    public int connectTimeout() {
        return mConnectTimeout;
    }

    public int readTimeout() {
        return mReadTimeout;
    }

    public boolean disableHttp2() {
        return mDisableHttp2;
    }

    public boolean followRedirect() {
        return mFollowRedirect;
    }

    public boolean ignoreSSLError() {
        return mIgnoreSSLError;
    }

    public HttpHeaders headers() {
        return mHeaders;
    }

    public String method() {
        if (TextUtils.isEmpty(mMethod)) {
            mMethod = GET;
        }
        return mMethod;
    }

    public HttpUrl url() {
        return mUrl;
    }

    public String urlString() {
        return mUrl == null ? "" : mUrl.url();
    }

    public byte[] uploadBytes() {
        return mUploadBytes;
    }

    public File uploadFile() {
        return mUploadFile;
    }

    public InputStream uploadStream() {
        return mUploadStream;
    }

    public CoroutineUploadStream coroutineUploadStream() {
        return mCoroutineUploadStream;
    }

    public boolean hasUploadStream() {
        return mUploadStream != null || mCoroutineUploadStream != null;
    }

    public Object tag() {
        return mTag;
    }

    public String getDescribeString(boolean printHeader) {
        final StringBuilder sb = new StringBuilder();
        sb.append("[RequestInfo ").append(method()).append(' ').append(urlString());
        if (printHeader && mHeaders != null) {
            sb.append("\r\n");
            mHeaders.iterator(new HttpHeaders.HeaderIter() {
                @Override
                public void header(String name, String value) {
                    sb.append(name).append(" : ").append(value).append("\r\n");
                }
            });
        }
        sb.append(']');
        return sb.toString();
    }

    /**
     * Collects the settings and turns them into a request of an engine. Only HttpRequest.Builder
     * extends it, so the setters hand back that type for chaining.
     */
    public static class Builder {
        Builder() {
        }

        private HttpRequest.Builder self() {
            return (HttpRequest.Builder) this;
        }

        private HttpUrl url;
        private String method = GET;
        private final HttpHeaders headers = new HttpHeaders();
        private int readTimeout;
        private int connectTimeout;
        private boolean ignoreSSLError;
        private boolean followRedirect = true;
        private boolean disableHttp2;
        private byte[] uploadBytes;
        private File uploadFile;
        private InputStream uploadStream;
        private CoroutineUploadStream coroutineUploadStream;
        private Handler callbackHandler;
        private boolean callbackWhenCancel;
        private Object tag;
        private boolean enablePrefetch;
        private final HashMap<String, Object> options = new HashMap<>();
        private final HashMap<String, String> extraInfo = new HashMap<>();
        private boolean enableDeepPrefetch;
        private HttpCallback callback;
        private NetEngine engine;
        private HttpRequest request;

        /** Builds the request once on the chosen engine (the default engine unless one was set). */
        public HttpRequest build() {
            if (request == null) {
                NetEngine e = engine != null ? engine : NetEngine.getDefault();
                request = e.getRequest(buildInfo());
                request.setCallback(callback);
            }
            return request;
        }

        public HttpResponse execute() {
            return build().execute();
        }

        public HttpRequest enqueue() {
            return build().enqueue();
        }

        public HttpRequest enqueue(HttpCallback callback) {
            callback(callback);
            if (request != null) {
                request.setCallback(callback);
            }
            return build().enqueue();
        }

        public HttpRequest prefetch() {
            HttpRequest r = build();
            r.prefetch();
            return r;
        }

        public HttpRequest.Builder callback(HttpCallback callback) {
            this.callback = callback;
            return self();
        }

        public HttpRequest.Builder engine(NetEngine engine) {
            this.engine = engine;
            return self();
        }

        public HttpRequest.Builder enablePrefetch(boolean enable) {
            enablePrefetch = enable;
            return self();
        }

        public HttpRequest.Builder enableDeepPrefetch(boolean enable) {
            enableDeepPrefetch = enable;
            return self();
        }

        public HttpRequestInfo buildInfo() {
            HttpRequestInfo info = new HttpRequestInfo();
            info.mUrl = url;
            info.mMethod = method;
            info.mHeaders = headers;
            info.mReadTimeout = readTimeout;
            info.mConnectTimeout = connectTimeout;
            info.mIgnoreSSLError = ignoreSSLError;
            info.mFollowRedirect = followRedirect;
            info.mDisableHttp2 = disableHttp2;
            info.mUploadBytes = uploadBytes;
            info.mUploadFile = uploadFile;
            info.mUploadStream = uploadStream;
            info.mCoroutineUploadStream = coroutineUploadStream;
            info.mCallbackHandler = callbackHandler;
            info.mCallbackWhenCancel = callbackWhenCancel;
            info.mTag = tag;
            info.mEnablePrefetch = enablePrefetch;
            info.mOptions = new HashMap<>(options);
            info.mExtraInfo = new HashMap<>(extraInfo);
            info.mEnableDeepPrefetch = enableDeepPrefetch;
            return info;
        }

        public HttpRequest.Builder url(String urlStr) {
            url = HttpUrl.get(urlStr);
            return self();
        }

        public HttpRequest.Builder method(String method) {
            this.method = (method == null || TextUtils.isEmpty(method.trim())) ? GET : method;
            return self();
        }

        public HttpRequest.Builder addHeader(String name, String value) {
            headers.add(name, value);
            return self();
        }

        public HttpRequest.Builder addHeader(String name, String value, boolean overwrite) {
            headers.add(name, value, overwrite);
            return self();
        }

        public HttpRequest.Builder addHeaders(Map<String, String> map) {
            if (map != null) {
                for (Map.Entry<String, String> e : map.entrySet()) {
                    headers.add(e.getKey(), e.getValue(), false);
                }
            }
            return self();
        }

        public HttpRequest.Builder removeHeader(String name) {
            headers.removeHeaders(name);
            return self();
        }

        public HttpRequest.Builder contentType(String type) {
            headers.add("Content-Type", type);
            return self();
        }

        public HttpRequest.Builder userAgent(String userAgent) {
            headers.add("User-Agent", userAgent);
            return self();
        }

        public HttpRequest.Builder connectTimeout(int millis) {
            connectTimeout = millis;
            return self();
        }

        public HttpRequest.Builder readTimeout(int millis) {
            readTimeout = millis;
            return self();
        }

        public HttpRequest.Builder followRedirect(boolean follow) {
            followRedirect = follow;
            return self();
        }

        public HttpRequest.Builder ignoreSSLError(boolean ignore) {
            ignoreSSLError = ignore;
            return self();
        }

        public HttpRequest.Builder disableHttp2(boolean disable) {
            disableHttp2 = disable;
            return self();
        }

        public HttpRequest.Builder upload(byte[] data) {
            uploadBytes = data;
            return self();
        }

        public HttpRequest.Builder upload(File file) {
            uploadFile = file;
            return self();
        }

        public HttpRequest.Builder upload(InputStream stream) {
            uploadStream = stream;
            return self();
        }

        public HttpRequest.Builder upload(CoroutineUploadStream stream, long length) {
            option("uploadLength", length);
            return coroutineUploadStream(stream);
        }

        public HttpRequest.Builder disableSocketGroupLimits(boolean disable) {
            return option("disableSocketGroupLimits", disable);
        }

        /** Connect directly, bypassing any proxy. */
        public HttpRequest.Builder disableProxy() {
            return option("disableProxy", true);
        }

        public HttpRequest.Builder coroutineUploadStream(CoroutineUploadStream stream) {
            coroutineUploadStream = stream;
            return self();
        }

        public HttpRequest.Builder callbackHandler(Handler handler) {
            callbackHandler = handler;
            return self();
        }

        public HttpRequest.Builder callbackWhenCancel(boolean callback) {
            callbackWhenCancel = callback;
            return self();
        }

        /** Engine hints (prefetch, cache, logging); kept in the info under these names. */
        public HttpRequest.Builder enableHttpCache(boolean enable) {
            return option("enableHttpCache", enable);
        }

        public HttpRequest.Builder preferUNetEngine(boolean prefer) {
            return option("preferUNetEngine", prefer);
        }

        public HttpRequest.Builder waitEnginInitTimeout(int millis) {
            return option("waitEnginInitTimeout", millis);
        }

        public HttpRequest.Builder metricLogTag(String tag) {
            return option("metricLogTag", tag);
        }

        public HttpRequest.Builder traceId(String traceId) {
            return option("traceId", traceId);
        }

        public HttpRequest.Builder resourceType(int type) {
            return option("resourceType", type);
        }

        public HttpRequest.Builder skipDeepPrefetchResponseHeaderCheck(boolean skip) {
            return option("skipDeepPrefetchResponseHeaderCheck", skip);
        }

        public HttpRequest.Builder enableDeepPrefetchLocationHref(boolean enable) {
            return option("enableDeepPrefetchLocationHref", enable);
        }

        public HttpRequest.Builder prefetchFuzzMatchEntireQueries(boolean enable) {
            return option("prefetchFuzzMatchEntireQueries", enable);
        }

        public HttpRequest.Builder requestToResponseHeaders(ArrayList<String> names) {
            return option("requestToResponseHeaders", names);
        }

        public HttpRequest.Builder deepPrefetchLimitTagImg(int count) {
            return option("deepPrefetchLimitTagImg", count);
        }

        public HttpRequest.Builder deepPrefetchLimitTagScript(int count) {
            return option("deepPrefetchLimitTagScript", count);
        }

        public HttpRequest.Builder deepPrefetchLimitTagLink(int count) {
            return option("deepPrefetchLimitTagLink", count);
        }

        public HttpRequest.Builder disablePrefetchForceRefresh(boolean disable) {
            return option("disablePrefetchForceRefresh", disable);
        }

        public HttpRequest.Builder enableCachePrefetchTransientHeaders(boolean enable) {
            return option("enableCachePrefetchTransientHeaders", enable);
        }

        public HttpRequest.Builder extraInfo(String key, String value) {
            extraInfo.put(key, value);
            return self();
        }

        private HttpRequest.Builder option(String name, Object value) {
            options.put(name, value);
            return self();
        }

        public HttpHeaders getHeaders() {
            return headers;
        }

        public HttpRequest.Builder tag(Object tag) {
            this.tag = tag;
            return self();
        }
    }
}
