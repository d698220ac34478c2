package com.uc.base.net.unet;

import android.util.Base64;

import com.uc.base.net.IRequest;
import com.uc.base.net.metrics.IHttpConnectionMetrics;
import com.uc.base.net.unet.adaptor.UnetRequestAdaptor;
import com.uc.base.net.unet.impl.UnetHttpRequest;

import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * What the sync and async clients share: the requests they make (UnetRequestAdaptor), their
 * timeouts, credentials and proxy settings, and the metrics of the last request.
 */
public abstract class HttpClientBase {

    /** The figures of one request by metrics type, as strings. */
    public static class ConnectionMetrics implements IHttpConnectionMetrics {
        private final Map<String, String> values = new ConcurrentHashMap<>();
        private final String tag;

        ConnectionMetrics(String tag) {
            this.tag = tag;
        }

        public void setMetrics(int type, String value) {
            setMetrics(String.valueOf(type), value);
        }

        public void setMetrics(String name, String value) {
            if (name != null && value != null) {
                values.put(name, value);
            }
        }

        public String getMetrics(int type) {
            return values.get(String.valueOf(type));
        }

        public Map<String, String> getAll() {
            return values;
        }

        public String getTag() {
            return tag;
        }

        @Override
        public String toString() {
            return "metrics(" + tag + ")" + values;
        }
    }

    protected int mConnectTimeOut = -1;
    protected int mSocketTimeOut = -1;
    protected String mProxyHost;
    protected int mProxyPort;
    protected boolean mFollowSystemProxy = true;
    protected String mAuthorization;
    protected String mMetricsTag = "";
    protected ConnectionMetrics mMetricsConnection = new ConnectionMetrics("");
    protected IHttpConnectionMetrics mMetrics = mMetricsConnection;

    /** A request for url, to be sent by this client; credentials set with setAuth go with it. */
    public IRequest getRequest(String url) throws IllegalArgumentException {
        UnetRequestAdaptor request = new UnetRequestAdaptor(url);
        if (mAuthorization != null) {
            request.addHeader("Authorization", mAuthorization);
        }
        return request;
    }

    public void setConnectionTimeout(int time) {
        mConnectTimeOut = time;
    }

    public void setSocketTimeout(int timeout) {
        mSocketTimeOut = timeout;
    }

    /** Sends HTTP basic credentials with the requests made after this call. */
    public void setAuth(String userName, String password) {
        if (userName == null) {
            mAuthorization = null;
            return;
        }
        String pair = userName + ":" + (password == null ? "" : password);
        mAuthorization = "Basic " + Base64.encodeToString(pair.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    public void setProxy(String proxyHost, int port) {
        mProxyHost = proxyHost;
        mProxyPort = port;
    }

    public void setFollowProxy(boolean isFollowSystemProxy) {
        mFollowSystemProxy = isFollowSystemProxy;
    }

    public void setMetricsTAG(String tag) {
        mMetricsTag = tag == null ? "" : tag;
    }

    public IHttpConnectionMetrics getHttpConnectionMetrics() {
        return mMetrics;
    }

    /** Starts fresh metrics for the next request. */
    protected void CreateMetrics() {
        mMetricsConnection = new ConnectionMetrics(mMetricsTag);
        mMetrics = mMetricsConnection;
    }

    /** Copies the engine's figures of request into the current metrics. */
    protected void FormatMetrics(UnetHttpRequest request) {
        for (Map.Entry<String, String> e : request.metrics().entrySet()) {
            mMetricsConnection.setMetrics(e.getKey(), e.getValue());
        }
    }
}
