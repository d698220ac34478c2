package com.uc.base.net.unet;

import com.uc.base.net.IHttpClientSync;
import com.uc.base.net.IRequest;
import com.uc.base.net.IResponse;
import com.uc.base.net.metrics.HttpConnectionMetricsType;
import com.uc.base.net.unet.adaptor.UnetRequestAdaptor;
import com.uc.base.net.unet.adaptor.UnetResponseAdaptor;
import com.uc.base.net.unet.impl.UnetEngine;
import com.uc.base.net.unet.impl.UnetEngineFactory;
import com.uc.base.net.unet.impl.UnetHttpRequest;

/**
 * Blocking HTTP client: sendRequest runs the request on the network engine and returns its
 * response, or null with errorCode() set when it failed.
 */
public class HttpClientSync extends HttpClientBase implements IHttpClientSync {
    private int mRequestTimeOut = -1;
    private int mErrorCode;
    private boolean mFollowRedirects = true;
    private UnetRequestAdaptor mCurrent;

    @Override
    public IResponse sendRequest(IRequest request) {
        if (!(request instanceof UnetRequestAdaptor)) {
            return null;
        }
        CreateMetrics();
        UnetRequestAdaptor adaptor = (UnetRequestAdaptor) request;
        if (mConnectTimeOut > 0) {
            adaptor.setConnectTimeout(mConnectTimeOut);
        }
        int timeout = mRequestTimeOut > 0 ? mRequestTimeOut : mSocketTimeOut;
        if (timeout > 0) {
            adaptor.useSyncRequestTimeout(timeout);
        }
        adaptor.setFollowRedirects(mFollowRedirects);
        synchronized (this) {
            mCurrent = adaptor;
        }
        HttpResponse response = adaptor.startSync();
        synchronized (this) {
            mCurrent = null;
        }
        HttpException error = response == null ? null : response.error();
        if (response == null || (error != null && error.errorCode() != 0)) {
            mErrorCode = error != null ? error.errorCode() : HttpException.ERR_FAILED;
            return null;
        }
        mErrorCode = 0;
        HttpRequest engineRequest = adaptor.getEngineRequest();
        if (engineRequest instanceof UnetHttpRequest) {
            FormatMetrics((UnetHttpRequest) engineRequest);
        }
        if (response.responseBody() != null && response.responseBody().data() != null) {
            mMetricsConnection.setMetrics(HttpConnectionMetricsType.METRICS_TYPE_AFTER_DECOMPRESS_BYTES,
                    String.valueOf(response.responseBody().length()));
        }
        return new UnetResponseAdaptor(response, request.getUrl());
    }

    /** Cancels the request being sent, if any. */
    @Override
    public void close() {
        UnetRequestAdaptor current;
        synchronized (this) {
            current = mCurrent;
        }
        if (current != null) {
            current.cancel();
        }
    }

    @Override
    public int errorCode() {
        return mErrorCode;
    }

    @Override
    public void followRedirects(boolean followRedirects) {
        mFollowRedirects = followRedirects;
    }

    /** Closes idle connections; a non-zero clearDns makes new ones resolve their hosts again. */
    @Override
    public void recycle(int clearDns) {
        UnetEngine engine = UnetEngineFactory.getInstance().getEngine();
        if (engine != null) {
            if (clearDns != 0) {
                engine.clearHostCache();
            }
            engine.clearIdleConnections();
        }
    }

    @Override
    public void setRequestTimeout(int requestTimeout) {
        mRequestTimeOut = requestTimeout;
    }
}
