/*
 * Request that runs through the fallback engine. enqueue, execute and prefetch each pass this
 * request to the engine, and results come back through the response object held here. Connect
 * start time, queue start time and redirect count are written through package-private setters and
 * read back through public getters; they stay 0 until set.
 */
package com.uc.base.net.unet.fallback;

import androidx.annotation.NonNull;

import com.uc.base.net.unet.HttpRequest;
import com.uc.base.net.unet.HttpRequestInfo;
import com.uc.base.net.unet.HttpRequestMode;
import com.uc.base.net.unet.HttpResponse;

/**
 * 降级 Request 实现 
 */
public class SysRequest extends HttpRequest {

    /**
     * Created along with the request, so response() returns the same non-null instance before and
     * after the engine runs.
     */
    private HttpResponse mResponse = new HttpResponse();
    private FallbackHttpEngine mEngine;
    private long mConnectBeginTime;
    private long mQueueBeginTime;
    private int mRedirectCount = 0;

    public SysRequest(HttpRequestInfo requestInfo, FallbackHttpEngine engine) {
        super(requestInfo);
        mEngine = engine;
    }

    @Override
    @NonNull
    public HttpResponse response() {
        return mResponse;
    }

    @Override
    public HttpRequest enqueue(HttpRequestMode requestMode) {
        mEngine.enqueue(this);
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
    public void prefetch() { mEngine.prefetch(this); }

    public long connectBeginTime() {
        return mConnectBeginTime;
    }

    public long queueBeginTime() {
        return mQueueBeginTime;
    }

    public int redirectCount() {
        return mRedirectCount;
    }

    void setConnectBeginTime(long connectBeginTime) {
        mConnectBeginTime = connectBeginTime;
    }

    void setQueueBeginTime(long queueBeginTime) {
        mQueueBeginTime = queueBeginTime;
    }

    void setRedirectCount(int redirectCount) {
        mRedirectCount = redirectCount;
    }
}
