package com.uc.base.net.unet;

/**
 * Picks the proxy for a request. resolveProxy answers Sync when it has set the proxy on the request
 * (or decided on none) before returning.
 */
public interface ProxyResolver {

    enum Status {
        Sync,
        Async,
        Failed
    }

    /** A request waiting for its proxy. */
    interface ResolveProxyRequest {
        String getRequestMethod();

        String getRequestUrl();

        /** proxyString is "scheme://host:port" or "host:port"; headers go to the proxy. */
        void setProxy(String proxyString, HttpHeaders headers);
    }

    Status resolveProxy(ResolveProxyRequest request);
}
