/*
 * Process-wide hub that fans ad events out to registered AdListener objects. Helper classes in
 * this package build JSONObject payloads and call the protected invoke methods. Those methods tag
 * each payload with an SDK name string and route it to the load, show or click dispatcher.
 * Listeners are only added, never removed, and are called in registration order.
 */
package com.xx.sdk;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class AdMonitor {

    private List<AdListener> adListenerList = new ArrayList<>();
    private static AdMonitor sInstance = new AdMonitor();

    public static AdMonitor getInstance() {
        return sInstance;
    }

    public void addAdListener(AdListener ad) {
        if (ad == null) return;
        adListenerList.add(ad);
    }


    private void onAdShow(JSONObject json, String sdkName) {
        if (json == null) return;
        try {
            // A listener that throws ends this pass. The exception is swallowed, and listeners
            // registered after it do not receive the event. The load and click dispatchers behave
            // the same way.
            for (AdListener ad : adListenerList) {
                ad.onAdShow(sdkName, json);
            }
        } catch (Throwable e) {
        }
    }

    private void onAdLoad(JSONObject json, String sdkName) {
        if (json == null) return;
        try {
            for (AdListener ad : adListenerList) {
                ad.onAdLoad(sdkName, json);
            }
        } catch (Throwable e) {
        }
    }

    /**
     * Unlike the load and show dispatchers, this one has no null check; both of its callers check
     * first.
     */
    private void onAdClick(String sdkName, JSONObject jsonObject) {
        try {
            for (AdListener ad : adListenerList) {
                ad.onSplashAdClick(sdkName, jsonObject);
            }
        } catch (Throwable e) {
        }
    }


    protected void invokeSplashAdClickByCSJ(JSONObject jsonObject) {
        if (jsonObject == null) return;
        onAdClick("csj", jsonObject);
    }

    /**
     * A null payload is allowed here and is dropped by onAdLoad.
     */
    protected void invokeByCSJSDK(JSONObject jsonObject) {
        onAdLoad(jsonObject, "csj");
    }

    protected void invokeSplashAdClickByGDT(JSONObject jsonObject) {
        if (jsonObject == null) return;
        onAdClick("gdt", jsonObject);
    }

    protected void invokeByGDTSDK(JSONObject jsonObject) {
        onAdLoad(jsonObject, "gdt");
    }

    protected void invokeAdshowByGDT(JSONObject jsonObject) {
        onAdShow(jsonObject, "gdt");
    }

    protected void invokeByHSSDK(JSONObject jsonObject) {
        onAdLoad(jsonObject, "hs");
    }


}
