package com.uc.base.net;

import com.uc.base.net.metrics.IHttpConnectionMetrics;

/**
 * An HTTP client that sends requests in the background and reports to its event listener.
 */
public interface IHttpClientAsync {
    IRequest getRequest(String url) throws IllegalArgumentException;

    void sendRequest(IRequest request);

    void sendRequest(IRequest request, boolean isMainThread);

    void cancel(IRequest request);

    IDataDecompressEventListener getDataDecompressEventListener();

    void setDataDecompressEventListener(IDataDecompressEventListener listener);

    IHttpConnectionMetrics getHttpConnectionMetrics();

    void setAuth(String userName, String password);

    void setAutoRetryWhenZstdFailed(boolean enable);

    void setConnectionTimeout(int time);

    void setMetricsTAG(String tag);

    void setProxy(String host, int port);

    void setRequestTimeout(int time);

    void setSocketTimeout(int timeout);
}
