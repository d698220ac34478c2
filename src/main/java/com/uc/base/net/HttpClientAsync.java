/*
 * Asynchronous HTTP client that, when constructed, asks NetworkManager's current client delegate
 * for an implementation and forwards every call to it unchanged. The delegate is read only in the
 * constructor, so a later NetworkManager.init does not change clients that already exist.
 */
package com.uc.base.net;

import android.os.Looper;

import com.uc.base.net.metrics.IHttpConnectionMetrics;

public class HttpClientAsync implements IHttpClientAsync {

    /**
     * The default delegate builds the unet async client from this listener alone.
     */
    public HttpClientAsync(IHttpEventListener mListener) {
        mImpl = NetworkManager.getInstance().getNetClientDelegate().createAsyncClient(mListener);
    }

    /**
     * The default delegate passes this Looper on to the unet async client.
     */
    public HttpClientAsync(IHttpEventListener mListener, Looper mLooper) {
        mImpl = NetworkManager.getInstance().getNetClientDelegate().createAsyncClient(mListener, mLooper);
    }

    /**
     * Assigned once by a constructor. If the delegate returned null, the first forwarded call
     * throws NullPointerException.
     */
    private IHttpClientAsync mImpl;

    public void cancel(IRequest request) {
        mImpl.cancel(request);
    }

    public IDataDecompressEventListener getDataDecompressEventListener() {
        return mImpl.getDataDecompressEventListener();
    }

    public IHttpConnectionMetrics getHttpConnectionMetrics() {
        return mImpl.getHttpConnectionMetrics();
    }

    public IRequest getRequest(String url) throws IllegalArgumentException {
        return mImpl.getRequest(url);
    }

    public void sendRequest(IRequest request) {
        mImpl.sendRequest(request);
    }

    /**
     * The isMainThread flag is passed to the implementation as given.
     */
    public void sendRequest(IRequest request, boolean isMainThread) {
        mImpl.sendRequest(request, isMainThread);
    }

    public void setAuth(String userName, String password) {
        mImpl.setAuth(userName, password);
    }

    /**
     * Only forwards the flag; any retry behaviour lives in the implementation.
     */
    public void setAutoRetryWhenZstdFailed(boolean bEnable) {
        mImpl.setAutoRetryWhenZstdFailed(bEnable);
    }

    public void setConnectionTimeout(int time) {
        mImpl.setConnectionTimeout(time);
    }

    public void setDataDecompressEventListener(
            IDataDecompressEventListener listener) {
        mImpl.setDataDecompressEventListener(listener);
    }

    public void setMetricsTAG(String tag) {
        mImpl.setMetricsTAG(tag);
    }

    public void setProxy(String host, int port) {
        mImpl.setProxy(host, port);
    }

    public void setRequestTimeout(int time) {
        mImpl.setRequestTimeout(time);
    }

    public void setSocketTimeout(int timeout) {
        mImpl.setSocketTimeout(timeout);
    }
}
