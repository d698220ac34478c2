/*
 * Builds DefaultHttpClientWrapper clients with 15-second connect and read timeouts plus this
 * factory's content type and accept encoding. These default to JSON and gzip unless given to the
 * two-argument constructor.
 */
package com.uc.base.net.config;

import com.uc.base.net.core.IClient;
import com.uc.base.net.core.IClientFactory;
import com.uc.base.net.core.INetListener;

public class DefaultClientFactory implements IClientFactory {
    private static final int RECEIVE_TIMEOUT_WIFI = 10 * 1000;
    private static final int RECEIVE_TIMEOUT = 15 * 1000;
    private static final int CONNECTION_TIMEOUT_WIFI = 10 * 1000;
    private static final int CONNECTION_TIMEOUT = 15 * 1000;

    private String mContentType = DefaultNetDef.CONTENT_TYPE_JSON;
    private String mAcceptEncoding = DefaultNetDef.GZIP_ENCODING;

    @Override
    public IClient createClient(INetListener netListener) {
        // Each call makes a new wrapper bound to the given listener. Timeouts are in milliseconds,
        // so 15000 for each.
        IClient client = new DefaultHttpClientWrapper(netListener);
        client.setConnectionTimeout(CONNECTION_TIMEOUT);
        client.setSocketTimeout(RECEIVE_TIMEOUT);
        client.setContentType(mContentType);
        client.setAcceptEncoding(mAcceptEncoding);
        return client;
    }

    public DefaultClientFactory() {
    }

    public DefaultClientFactory(String contentType, String acceptEncoding) {
        mContentType = contentType;
        mAcceptEncoding = acceptEncoding;
    }
}
