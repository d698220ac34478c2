// Stand-in for the maker's network library WebSocket (not served by any registry): how long the connection steps took.
package com.uc.base.net.unet.websocket;

public class UNetWebSocketConnectStat {
    private final long mDns;
    private final long mConnect;
    private final long mUpgrade;

    public UNetWebSocketConnectStat(long dnsMillis, long connectMillis, long upgradeMillis) {
        mDns = dnsMillis;
        mConnect = connectMillis;
        mUpgrade = upgradeMillis;
    }

    public long getDnsMilliseconds() {
        return mDns;
    }

    public long getConnectMilliseconds() {
        return mConnect;
    }

    public long getUpgradeMilliseconds() {
        return mUpgrade;
    }
}
