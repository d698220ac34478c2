package com.uc.base.net;

import com.uc.base.net.metrics.IHttpConnectionMetrics;

/**
 * An HTTP client whose sendRequest blocks until the response is in.
 */
public interface IHttpClientSync {
    IRequest getRequest(String url) throws IllegalArgumentException;

    IResponse sendRequest(IRequest request);

    void close();

    int errorCode();

    void followRedirects(boolean followRedirects);

    IHttpConnectionMetrics getHttpConnectionMetrics();

    /** Drops pooled state; a non-zero clearDns also forgets resolved hosts. */
    void recycle(int clearDns);

    void setAuth(String userName, String password);

    void setConnectionTimeout(int connTimeout);

    void setFollowProxy(boolean followProxy);

    void setMetricsTAG(String tag);

    void setProxy(String host, int port);

    void setRequestTimeout(int requestTimeout);

    void setSocketTimeout(int socketTimeout);
}
