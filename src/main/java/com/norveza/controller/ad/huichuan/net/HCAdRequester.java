package com.norveza.controller.ad.huichuan.net;

import java.util.Map;

import app.ads.AdRequest;
import request.AdRequestListener;

/**
 * Plain stand-in for the HC ad SDK's request to the ad server. The server is not part of this
 * build, so every request fails at once through the listener's onFailure.
 */
public final class HCAdRequester {

    private HCAdRequester() {
    }

    /**
     * Requests the ads of slot appId; preload asks for ads to be cached rather than shown.
     */
    public static void request(AdRequest request, String appId, int timeoutMs, boolean testMode, boolean preload,
                               String appKey, Map<String, String> params, AdRequestListener listener, Map extraParams) {
        if (listener != null) {
            listener.onFailure(null, "HC ad server not available");
        }
    }

    /**
     * Requests the live anchor's info (video url, link) for a live splash ad.
     */
    public static void requestAnchorInfo(String anchorId, int timeoutMs, AdRequestListener listener) {
        if (listener != null) {
            listener.onFailure(null, "HC ad server not available");
        }
    }
}
