/*
 * Answers ConnectivityChecker by calling NetworkUtil.isNetworkConnected on every query, with
 * nothing cached.
 */
package com.alrivik.base.kmp;

import com.bririlin.kmp.base.net.ConnectivityChecker;
import com.ucweb.common.util.network.NetworkUtil;

public final class NetworkConnectivityChecker implements ConnectivityChecker {
    @Override
    public boolean isConnected() {
        return NetworkUtil.isNetworkConnected();
    }
}
