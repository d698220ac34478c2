package com.xx.sdk;

import org.json.JSONObject;

/**
 * Receives the ad events AdMonitor fans out; sdkName is "csj", "gdt" or "hs", json the event's data.
 */
public interface AdListener {

    void onAdShow(String sdkName, JSONObject json);

    void onAdLoad(String sdkName, JSONObject json);

    void onSplashAdClick(String sdkName, JSONObject json);
}
