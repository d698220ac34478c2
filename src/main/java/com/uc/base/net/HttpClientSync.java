/*
 * Blocking HTTP client that, when constructed, takes an implementation from NetworkManager's
 * current client delegate and forwards each call to it. Clients built before NetworkManager.init
 * keep the implementation they started with.
 */
package com.uc.base.net;

import com.uc.base.net.metrics.IHttpConnectionMetrics;

public class HttpClientSync implements IHttpClientSync {

    public HttpClientSync() {
        mImpl = NetworkManager.getInstance().getNetClientDelegate().createSyncClient();
    }

    /**
     * Set once in the constructor. A null from the delegate surfaces as NullPointerException on
     * the first call.
     */
    private IHttpClientSync mImpl;

    public void close() {
        mImpl.close();
    }

    public int errorCode() {
        return mImpl.errorCode();
    }

    public void followRedirects(boolean followRedirects) {
        mImpl.followRedirects(followRedirects);
    }

    public IHttpConnectionMetrics getHttpConnectionMetrics() {
        return mImpl.getHttpConnectionMetrics();
    }

    public IRequest getRequest(String url) throws IllegalArgumentException {
        return mImpl.getRequest(url);
    }

    /**
     * clearDns is an int and is forwarded as is, without being read as a boolean here.
     */
    public void recycle(int clearDns) {
        mImpl.recycle(clearDns);
    }

    /**
     * Returns whatever response the implementation gives, including null.
     */
    public IResponse sendRequest(IRequest request) {
        return mImpl.sendRequest(request);
    }

    public void setAuth(String userName, String password) {
        mImpl.setAuth(userName, password);
    }

    public void setConnectionTimeout(int connTimeout) {
        mImpl.setConnectionTimeout(connTimeout);
    }

    public void setFollowProxy(boolean followProxy) {
        mImpl.setFollowProxy(followProxy);
    }

    public void setMetricsTAG(String tag) {
        mImpl.setMetricsTAG(tag);
    }

    public void setProxy(String host, int port) {
        mImpl.setProxy(host, port);
    }

    public void setRequestTimeout(int requestTimeout) {
        mImpl.setRequestTimeout(requestTimeout);
    }

    public void setSocketTimeout(int socketTimeout) {
        mImpl.setSocketTimeout(socketTimeout);
    }
}
