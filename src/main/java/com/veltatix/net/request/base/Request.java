package com.veltatix.net.request.base;

/**
 * A request of the download engine: the address to fetch and how often a failed fetch is retried.
 * T is the type of the result (a File for downloads), R the concrete request type, which the
 * setters return for chaining.
 */
public abstract class Request<T, R extends Request> {

    protected final String url;
    protected int retryCount;

    public Request(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public int getRetryCount() {
        return retryCount;
    }

    @SuppressWarnings("unchecked")
    public R retryCount(int retryCount) {
        this.retryCount = Math.max(0, retryCount);
        return (R) this;
    }

    /** The HTTP method of the request. */
    public abstract String getMethod();
}
