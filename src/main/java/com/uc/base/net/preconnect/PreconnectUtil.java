/*
 * Forwards a preconnect request for a URL, with its reconnect flag and threshold, to the network
 * manager's function delegate.
 */
package com.uc.base.net.preconnect;

import com.uc.base.net.NetworkManager;

public class PreconnectUtil {
    public static boolean preConnect(String url, boolean reconnect, int threshold) {
        return NetworkManager.getInstance().getNetFuncDelegate().preConnect(url, reconnect, threshold);}
}
