package com.uc.base.net.unet.impl;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Receives what the network engine reports: connection changes, DNS results, per-request figures,
 * stats and log lines. UnetManager passes each report to every registered listener.
 */
public interface UnetListener {

    /** The figures of one finished request. */
    interface IRequestStat {
        String getUrl();

        String getRequestId();

        String getRemoteIp();

        int getRemotePort();

        String getStaticRoute();

        int getNetError();

        int getHttpResponseCode();

        long getContentLength();

        long getSendBytes();

        long getRecvBytes();
    }

    void onChannelStateChange(int stateCode);

    void onUnetUserTrack(String category, int code, String eventId, String arg1, String arg2, Map<String, String> arg3);

    void onChannelInfo(boolean enabled, String extraData);

    void onConnectionTypeChanged(String connectionType);

    void onPingRtt(int rtt);

    void onLogMessage(String tag, String message);

    void onHttpDnsResolved(String host, List<String> ip, int err);

    void onRequestStat(IRequestStat stat);

    void onStat(String category, HashMap<String, String> args);

    void onJavaExceptionOccured(String reason);

    void onUserLog(int level, String module, String message);
}
