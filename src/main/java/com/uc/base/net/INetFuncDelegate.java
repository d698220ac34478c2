/*
 * Network-wide operations behind NetworkManager: tuning arguments, DNS cache and pre-resolve,
 * proxy, pre-connect and implementation queries.
 */
package com.uc.base.net;

public interface INetFuncDelegate {
    void setArgs(String key, String value);

    void setArgs(String key, int value);

    void setListControlValue(String key, String value);

    void clearDnsCache();

    void clearDnsCache(String domain);

    void addPreResolveDns(String domain, String cacheIP, int ttl);

    void setSystemProxy(String host, int port);

    String getSystemProxy();

    boolean preConnect(String url, boolean forceRenew, int cacheSeconds);

    String getNetImplLibType();

    boolean isUPaaSEnable();
}
