/*
 * Decorates an interstitial listener so that show and click events are logged as braravel events
 * before being forwarded. Each event is tagged with the source key and slot id set through the
 * chained setters, and the placement id is used as the logged slot argument. Load, error and close
 * pass straight through.
 */
package com.belnotec.adversdk.ad;

import android.view.View;

import com.bravadex.android.ad.data.InterstitialAd;
import com.bravadex.android.ad.listener.SimpleAdInterstitialListener;

import app.adcache.ShowCountHelper;
import ads2.AdEventLogger;
import adcachebase.AdCacheItem;

class StatInterstitialListener extends SimpleAdInterstitialListener {

    private SimpleAdInterstitialListener delegate;
    private int sourceKey;
    private String placementId;
    private String slotId;

    public StatInterstitialListener(SimpleAdInterstitialListener listener) {
        this.delegate = listener;
    }

    /**
     * Setters return this so they can be chained, and values left unset log as 0 or null.
     */
    public StatInterstitialListener setSourceKey(int sourceKey) {
        this.sourceKey = sourceKey;
        return this;
    }

    public StatInterstitialListener setPlacementId(String placementId) {
        this.placementId = placementId;
        return this;
    }

    public StatInterstitialListener setSlotId(String slotId) {
        this.slotId = slotId;
        return this;
    }


    public void onAdLoad(InterstitialAd ad) {
        delegate.onAdLoad(ad);
    }

    public void onError(int errorCode, String message) {
        delegate.onError(errorCode, message);
    }

    public void onAdClicked(View view, InterstitialAd ad) {
        AdCacheItem params = new AdCacheItem();
        params.index = sourceKey;
        params.slotId = slotId;
        AdEventLogger.logEvent("braravel_click_ad", placementId, "", "", params);
        delegate.onAdClicked(view, ad);
    }

    public void onAdClosed(InterstitialAd ad) {
        delegate.onAdClosed(ad);
    }

    public void onAdShow(View view, InterstitialAd ad) {
        // The show count is keyed by the ad's own slot id, not by the slotId field.
        ShowCountHelper.increaseShowCount(ad.getSlotId());
        AdCacheItem params = new AdCacheItem();
        params.index = sourceKey;
        params.slotId = slotId;
        AdEventLogger.logEvent("braravel_show_ad", placementId, "", "", params);
        delegate.onAdShow(view, ad);
    }
}
