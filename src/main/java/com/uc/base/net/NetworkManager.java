/*
 * Process-wide singleton that holds two replaceable delegates. One builds the HTTP client
 * implementations that HttpClientSync and HttpClientAsync wrap. The other carries out network-wide
 * settings, and the public setters forward to it. Until init is called, built-in defaults create
 * unet clients and send DNS pre-resolve and pre-connect to UnetManager. Each call reads the
 * delegate field at that moment, so init takes effect for later calls only.
 */
package com.uc.base.net;

import android.os.Looper;
import android.text.TextUtils;

import com.uc.base.net.unet.impl.UnetManager;

public class NetworkManager {
    public static final String NET_LIB_IMPL_TYPE_UNET = "unet";
    public static final String NET_LIB_IMPL_TYPE_LEGACY = "legacy";

    /**
     * Default client delegate, which builds the com.uc.base.net.unet implementations.
     */
    private INetClientDelegate mClientDelegate = new INetClientDelegate() {
        public IHttpClientSync createSyncClient() {
            return new com.uc.base.net.unet.HttpClientSync();
        }

        public IHttpClientAsync createAsyncClient(IHttpEventListener listener, Looper looper) {
            return new com.uc.base.net.unet.HttpClientAsync(listener, looper);
        }

        public IHttpClientAsync createAsyncClient(IHttpEventListener listener) {
            return new com.uc.base.net.unet.HttpClientAsync(listener);
        }
    };

    /**
     * Default function delegate. setArgs, setListControlValue and both clearDnsCache overloads do
     * nothing.
     */
    private INetFuncDelegate mFuncDelegate = new INetFuncDelegate() {
        public void setArgs(String key, String value) {
        }

        public void setArgs(String key, int value) {
        }

        public void setListControlValue(String key, String value) {
        }

        public void clearDnsCache() {
        }

        public void clearDnsCache(String domain) {
        }

        // Needs a non-empty domain and IP. Only the domain is trimmed, so a domain of "  " is
        // skipped while the IP is passed through untrimmed.
        public void addPreResolveDns(String domain, String cacheIP, int ttl) {
            if(!TextUtils.isEmpty(domain) && !TextUtils.isEmpty(cacheIP)) {
                domain =domain.trim();
                if(!TextUtils.isEmpty(domain)) {
                    UnetManager.getInstance().addPreResolveDns(domain, cacheIP);
                }
            }

        }

        // Held by this delegate object, so it is lost if init installs another delegate.
        private String mProxyInfo;

        // Example: host " gw " with port 8080 is stored as "gw:8080". A null or blank host clears
        // the value to null.
        public void setSystemProxy(String host, int port) {
            if(host != null) {
                host = host.trim();
            }

            if(TextUtils.isEmpty(host)) {
                this.mProxyInfo = null;
            } else {
                this.mProxyInfo = host + ":" + port;
            }

        }

        public String getSystemProxy() {
            return this.mProxyInfo;
        }

        // Sends the URL to UnetManager with a count of 1 and returns true whatever the outcome.
        public boolean preConnect(String url, boolean forceRenew, int cacheSeconds) {
            UnetManager.getInstance().addPreconnection(url, 1);
            return true;
        }

        public String getNetImplLibType() {
            return "unet";
        }

        public boolean isUPaaSEnable() {
            return true;
        }
    };
    /**
     * Volatile so the unlocked first check in getInstance sees a fully constructed object once
     * another thread has published it.
     */
    private static volatile NetworkManager sInstance = null;

    private NetworkManager() {
    }

    /**
     * Double-checked locking: only the first callers that find null take the lock, and the second
     * check keeps a second instance from being built.
     */
    public static NetworkManager getInstance() {
        if(sInstance == null) {
            synchronized(NetworkManager.class) {
                if(sInstance == null) {
                    sInstance = new NetworkManager();
                }
            }
        }

        return sInstance;
    }

    /**
     * Replaces both delegates without a null check. A null here makes later forwarding calls throw
     * NullPointerException.
     */
    public void init(INetClientDelegate clientDelegate, INetFuncDelegate funcDelegate) {
        this.mClientDelegate = clientDelegate;
        this.mFuncDelegate = funcDelegate;
    }

    public INetClientDelegate getNetClientDelegate() {
        return this.mClientDelegate;
    }

    public INetFuncDelegate getNetFuncDelegate() {
        return this.mFuncDelegate;
    }

    /**
     * Each setter below forwards to whichever function delegate is current at the time of the
     * call.
     */
    public void setArgs(String key, String value) {
        this.mFuncDelegate.setArgs(key, value);
    }

    public void setArgs(String key, int value) {
        this.mFuncDelegate.setArgs(key, value);
    }

    public void setListControlValue(String key, String value) {
        this.mFuncDelegate.setListControlValue(key, value);
    }

    public void clearDnsCache() {
        this.mFuncDelegate.clearDnsCache();
    }

    public void clearDnsCache(String domain) {
        this.mFuncDelegate.clearDnsCache(domain);
    }

    public void addPreResolveDns(String domain, String cacheIP, int ttl) {
        this.mFuncDelegate.addPreResolveDns(domain, cacheIP, ttl);
    }

    public void setSystemProxy(String host, int port) {
        this.mFuncDelegate.setSystemProxy(host, port);
    }

    public String getSystemProxy() {
        return this.mFuncDelegate.getSystemProxy();
    }

    public String getNetLibImplType() {
        return this.mFuncDelegate.getNetImplLibType();
    }

    public boolean isUPaaSEnable() {
        return this.mFuncDelegate.isUPaaSEnable();
    }
}
