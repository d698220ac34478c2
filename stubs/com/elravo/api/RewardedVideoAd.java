// Stand-in for the ad SDK's rewarded-video ad (not served by any registry). No ad network is reached: the SDK
// stand-ins never fill a request, so no instance comes out of a load; an instance made by hand shows nothing.
package com.elravo.api;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class RewardedVideoAd {

    /** What a load reports: an error, or a loaded ad and then its show/play/close events. */
    public interface AdListener {
        void onAdError(AdError adError);

        void onAdLoaded(RewardedVideoAd result);

        void onAdShown(RewardedVideoAd result);

        void onAdClicked(RewardedVideoAd result);

        void onVideoStart(RewardedVideoAd result);

        void onVideoEnd(RewardedVideoAd result);

        void onRewarded(RewardedVideoAd result);

        void onAdClosed(RewardedVideoAd result);
    }

    private final String slotKey;
    private final String adnName;
    private final String adnPlacementId;
    private final int adnId;
    private final String adId;
    private final String sessionId;
    private final double price;

    public RewardedVideoAd(String slotKey, String adnName, String adnPlacementId, int adnId, String adId,
                           String sessionId, double price) {
        this.slotKey = slotKey;
        this.adnName = adnName;
        this.adnPlacementId = adnPlacementId;
        this.adnId = adnId;
        this.adId = adId;
        this.sessionId = sessionId;
        this.price = price;
    }

    /** Loads an ad for the slot; without an ad network the listener is told "no fill" on the main thread. */
    public static void getAd(Activity activity, String slotId, RequestInfo requestInfo, final AdListener listener) {
        if (listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onAdError(AdError.NO_FILL);
            }
        });
    }

    /** Nothing to show without an ad network. */
    public void show() {
    }

    public String getSlotKey() {
        return slotKey;
    }

    public String getAdnName() {
        return adnName;
    }

    public String getAdnPlacementId() {
        return adnPlacementId;
    }

    public int getAdnId() {
        return adnId;
    }

    public String getAdId() {
        return adId;
    }

    public String getSessionId() {
        return sessionId;
    }

    public double getPrice() {
        return price;
    }
}
