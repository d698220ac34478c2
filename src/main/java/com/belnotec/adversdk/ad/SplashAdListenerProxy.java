/*
 * Wraps a splash ad listener, passing each overridden callback straight to it and adding tracking
 * on top. onAdLoad records the ad's source key, slot id and placement id, and onAdShow and
 * onAdClicked then use them to bump the slot's show count and log show or click events. Those
 * events therefore report the values from the most recent non-null load.
 */
package com.belnotec.adversdk.ad;

import android.view.View;

import com.bravadex.android.ad.data.SplashAd;
import com.bravadex.android.ad.listener.AdSplashListener;
import com.bravadex.android.ad.listener.SimpleAdSplashListener;

import app.adcache.ShowCountHelper;
import adcachebase.AdCacheItem;
import ads2.AdEventLogger;

class SplashAdListenerProxy extends SimpleAdSplashListener {

    /**
     * Receives every forwarded call; no call checks it for null, so it must be non-null.
     */
    private AdSplashListener listener;

    private String placementId;

    private String slotId;

    private int adSourceKey;

    public SplashAdListenerProxy(AdSplashListener listener) {
        this.listener = listener;
    }

    @Override
    public void jumpUrl(String s) {
        listener.jumpUrl(s);
    }

    /**
     * The delegate is notified before the fields are captured; a null ad leaves the previous ad's
     * values in place.
     */
    @Override
    public void onAdLoad(SplashAd splashAd) {
        listener.onAdLoad(splashAd);
        if (splashAd != null) {
            adSourceKey = splashAd.getAdSourceKey();
            slotId = splashAd.getSlotId();
            placementId = splashAd.getPlacementId();
        }
    }

    @Override
    public void onAdRequest() {
        listener.onAdRequest();
    }

    @Override
    public void onAdSkipped(SplashAd splashAd) {
        listener.onAdSkipped(splashAd);
    }

    @Override
    public void onAdTimeOver(SplashAd splashAd) {
        listener.onAdTimeOver(splashAd);
    }

    @Override
    public void onError(int i, String s) {
        listener.onError(i, s);
    }

    @Override
    public void onTimeout() {
        listener.onTimeout();
    }

    /**
     * The AdCacheItem is built only to carry index and slotId to the logger; before any ad has
     * loaded, index is 0 and both ids are null.
     */
    @Override
    public void onAdClicked(View view, SplashAd splashAd) {
        listener.onAdClicked(view, splashAd);
        AdCacheItem item = new AdCacheItem();
        item.index = adSourceKey;
        item.slotId = slotId;
        AdEventLogger.logEvent("braravel_click_ad", placementId, "", "", item);
    }

    @Override
    public void onAdClosed(SplashAd splashAd) {
        listener.onAdClosed(splashAd);
    }

    /**
     * The show is counted against the slot before the event is logged.
     */
    @Override
    public void onAdShow(View view, SplashAd splashAd) {
        listener.onAdShow(view, splashAd);
        ShowCountHelper.increaseShowCount(slotId);
        AdCacheItem item = new AdCacheItem();
        item.index = adSourceKey;
        item.slotId = slotId;
        AdEventLogger.logEvent("braravel_show_ad", placementId, "", "", item);
    }
}
