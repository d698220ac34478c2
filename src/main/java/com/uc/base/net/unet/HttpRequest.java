package com.uc.base.net.unet;

import androidx.annotation.NonNull;

import java.util.HashMap;
import java.util.Map;

/**
 * One request of an engine. execute() runs it on the calling thread; enqueue() runs it on the engine's
 * threads and reports through callback(), posted to the request's callback handler when it has one.
 */
public abstract class HttpRequest {
    private final HttpRequestInfo mRequestInfo;
    private HttpCallback mCallback;
    private volatile boolean mIsCanceled;
    private final Metric mMetric = new Metric();

    public HttpRequest(HttpRequestInfo requestInfo) {
        mRequestInfo = requestInfo;
    }

    public HttpRequestInfo requestInfo() {
        return mRequestInfo;
    }

    public HttpCallback callback() {
        return mCallback;
    }

    public void setCallback(HttpCallback callback) {
        mCallback = callback;
    }

    public boolean isCanceled() {
        return mIsCanceled;
    }

    /** Marks the request cancelled; the engine drops its result and, when asked, reports an abort. */
    public void cancel() {
        mIsCanceled = true;
        onCancel();
    }

    protected void onCancel() {
    }

    @NonNull
    public Metric metric() {
        return mMetric;
    }

    /** Runs the runnable on the callback handler, or right away when there is none. */
    public void postCallback(Runnable runnable) {
        if (mRequestInfo.callbackHandler() != null) {
            mRequestInfo.callbackHandler().post(runnable);
        } else {
            runnable.run();
        }
    }

    public String getRequestUrl() {
        return mRequestInfo.urlString();
    }

    @NonNull
    public abstract HttpResponse response();

    public abstract HttpRequest enqueue(HttpRequestMode requestMode);

    public abstract HttpRequest enqueue();

    public abstract HttpResponse execute();

    public abstract void prefetch();

    @NonNull
    @Override
    public String toString() {
        return String.valueOf(hashCode());
    }

    /** Timings and counters of one request (queue, connect and total time in milliseconds). */
    public static class Metric {
        private final HashMap<String, String> mValues = new HashMap<>();

        public synchronized void add(String key, String value) {
            mValues.put(key, value);
        }

        public synchronized String get(String key) {
            return mValues.get(key);
        }

        public synchronized Map<String, String> metrics() {
            return new HashMap<>(mValues);
        }

        @NonNull
        @Override
        public synchronized String toString() {
            return mValues.toString();
        }
    }

    /** The request builder callers start from (also what quick.Http hands out). */
    public static class Builder extends HttpRequestInfo.Builder {
        public Builder() {
        }
    }
}
