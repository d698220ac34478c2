package com.uc.base.net;

import com.uc.base.net.metrics.IHttpConnectionMetrics;

/**
 * Listener of a request whose body arrives whole, followed by the connection's metrics.
 */
public interface IHttpEventListener extends IBaseHttpEventListener {
    void onBodyReceived(byte[] data, int length);

    void onMetrics(IHttpConnectionMetrics metrics);
}
