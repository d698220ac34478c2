package com.uc.miniprogram.ad.freead;

import android.content.Context;
import android.widget.FrameLayout;

import app.ad.core.AdCallback;
import app.ad.core.AdCloseListener;
import app.ad.core.AdEventListener;
import app.ad.core.AdLoader;
import app.ad.core.AdProviderFactory;

import adcontext.AdContext;

/**
 * Ad-free provider: no ad SDK is started and no ad is loaded. Every request from the page is
 * answered with the "not support" status the other providers use, so the game goes on without ads.
 */
public class FreeAdBuilder extends AdProviderFactory {

    private static final int NOT_SUPPORT = 100003;

    public FreeAdBuilder(AdInfo adInfo) {
        super(adInfo);
    }

    @Override
    public void initialize(Context context) {
    }

    @Override
    public AdCloseListener createSplashAd(Context context, final AdContext adContext, AdCallback callback) {
        return new AdCloseListener() {
            @Override
            public void onAdLoaded(String id) {
                notSupported(adContext, id, "Reward Video Ad");
            }

            @Override
            public void onAdFailed(String msg) {
                notSupported(adContext, msg, "Reward Video Ad");
            }
        };
    }

    @Override
    public AdEventListener createInterstitial(Context context, final AdContext adContext, AdCallback callback) {
        return new AdEventListener() {
            @Override
            public void onAdShow2(String id) {
                notSupported(adContext, id, "Interstitial Ad");
            }

            @Override
            public void onAdClick(String id) {
                notSupported(adContext, id, "Interstitial Ad");
            }
        };
    }

    @Override
    public AdLoader createAdView(Context context, AdContext adContext, AdCallback callback, FrameLayout rootView) {
        return new AdLoader() {
            @Override
            public void load() {
            }

            @Override
            public String getSlotId(String id) {
                return adInfo.getBannerSlotId();
            }

            @Override
            public void onLoadSuccess(String slotId) {
            }

            @Override
            public void onLoadFail(String failedMsg) {
            }

            @Override
            public void onReport(String event) {
            }
        };
    }

    private static void notSupported(AdContext adContext, String methodId, String what) {
        adContext.notifyResult(methodId, NOT_SUPPORT, "-1:" + what + " not support");
    }
}
