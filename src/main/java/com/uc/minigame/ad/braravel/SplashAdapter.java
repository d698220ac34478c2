/*
 * Loads a splash ad for an Activity through BraraVelManager and relays each SDK callback to the
 * caller's AdSplashListener, adding AdManager reports that pass the value 6. The requested image
 * size is the splash container size measured from the constructor's context. The ad handed to
 * onAdLoad is kept in splashAd so that later show, click, time-over and skip reports can name its
 * source key and slot id; before it arrives they fall back to -1 and "".
 */
package com.uc.minigame.ad.braravel;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.bravadex.android.ad.data.SlotInfo;
import com.bravadex.android.ad.data.SplashAd;
import com.bravadex.android.ad.listener.AdSplashListener;
import com.bravadex.android.ad.listener.SimpleAdSplashListener;
import com.belnotec.adversdk.ad.BraraVelManager;
import com.belnotec.adversdk.export.AdEventListener;
import com.uc.minigame.ad.AdManager;
import com.uc.minigame.ad.splash.SplashSizeUtils;
import ad.base.AdContext;
import ad.base.BraraVelConfig;
import ad.base.SplashAdLoader;
import ad.params.AdParamsFactory;
import app.ads.delegate.AdDelegateHolder;
import app.util9.MiniGameLog;

/**
 * 功能描述:
 * 开屏广告适配器
 *
 */
public class SplashAdapter extends SplashAdLoader {
    /**
     * Set in onAdLoad and read through getSourceKey and getSlotId in the listener.
     */
    private SplashAd splashAd;
    private Context context;
    private AdContext adManager;
    private String codeId;

    public SplashAdapter(Context context, AdContext manager, String codeId) {
        this.context = context;
        this.adManager = manager;
        this.codeId = codeId;
    }

    @Override
    public void loadSplashAd(Context ctx, AdEventListener adEventListener, final AdSplashListener listener) {
        AdContext manager = adManager;
        String adSource = AdSdkNames.getSdkName(-1);
        String location = codeId;
        ((AdManager) manager).reportAdRequest(adSource, 6, location, null);
        AdDelegateHolder.getInstance();
        final Activity activity = (Activity) ctx;
        // Local copy read by the listener's onError report.
        final String codeId = this.codeId;
        // Size comes from the constructor's context, not ctx; index 0 is the width and index 1 the
        // height.
        int[] sizeArr = SplashSizeUtils.getContainerSize(context);
        int width = sizeArr[0];
        int height = sizeArr[1];
        SlotInfo.Builder builder = new SlotInfo.Builder().setImgWidth(width).setImgHeight(height);
        final SlotInfo slotInfo = builder.codeId(codeId)
                .extraParams(AdParamsFactory.createParams(BraraVelConfig.braraVelBusiness, new String[]{})).build();
        BraraVelManager.getInstance().loadSplashAd(activity, slotInfo, adEventListener, new SimpleAdSplashListener() {
            @Override
            public void onAdLoad(SplashAd ad) {
                MiniGameLog.info("MixedSplashAdAdapter", "");
                // Stored before forwarding, so reports from later callbacks use the loaded ad's
                // source key and slot id.
                splashAd = ad;
                listener.onAdLoad(ad);
            }

            @Override
            public void onAdClosed(SplashAd ad) {
                MiniGameLog.info("MixedSplashAdAdapter", "onAdClosed");
                listener.onAdClosed(ad);
            }

            @Override
            public void jumpUrl(String url) {
                MiniGameLog.info("MixedSplashAdAdapter", "jumpUrl ");
                listener.jumpUrl(url);
            }

            @Override
            public void onAdShow(View view, SplashAd ad) {
                MiniGameLog.info("MixedSplashAdAdapter", "");
                AdContext manager = adManager;
                // The show is reported to AdManager before being forwarded to the caller.
                String adSource = AdSdkNames.getSdkName(getSourceKey());
                String slotId = getSlotId();
                String location = getSlotId();
                ((AdManager) manager).reportAdShown(adSource, 6, slotId, null, location);
                listener.onAdShow(view, ad);
            }

            @Override
            public void onAdRequest() {
                // Only logged; the caller's listener is not told of the request.
                MiniGameLog.info("MixedSplashAdAdapter", "onAdRequest");
            }

            @Override
            public void onTimeout() {
                MiniGameLog.info("MixedSplashAdAdapter", "onTimeout");
                listener.onTimeout();
            }

            @Override
            public void onAdClicked(View view, SplashAd ad) {
                MiniGameLog.info("MixedSplashAdAdapter", "onAdClicked");
                AdContext manager = adManager;
                String adSource = AdSdkNames.getSdkName(getSourceKey());
                String slotId = getSlotId();
                String location = getSlotId();
                ((AdManager) manager).reportAdLoaded(adSource, 6, slotId, null, location);
                listener.onAdClicked(view, ad);
            }

            @Override
            public void onAdTimeOver(SplashAd ad) {
                MiniGameLog.info("MixedSplashAdAdapter", "onAdTimeOver");
                // Running out the timer counts as a close reported with true, while a skip is
                // reported with false.
                AdContext manager = adManager;
                String adSource = AdSdkNames.getSdkName(getSourceKey());
                String slotId = getSlotId();
                String location = getSlotId();
                ((AdManager) manager).reportAdClosed(adSource, 6, slotId, null, true, location);
                listener.onAdTimeOver(ad);
            }

            @Override
            public void onAdSkipped(SplashAd ad) {
                MiniGameLog.info("MixedSplashAdAdapter", "onAdSkipped");
                AdContext manager = adManager;
                String adSource = AdSdkNames.getSdkName(getSourceKey());
                String slotId = getSlotId();
                String location = getSlotId();
                ((AdManager) manager).reportAdClosed(adSource, 6, slotId, null, false, location);
                listener.onAdSkipped(ad);
            }

            @Override
            public void onError(int errorCode, String msg) {
                // Errors are reported against the configured codeId with source key -1 rather than
                // the loaded ad, then forwarded with the original code and message.
                AdContext manager = adManager;
                String adSource = AdSdkNames.getSdkName(-1);
                String location = codeId;

                String message = msg;
                ((AdManager) manager).reportAdError(adSource, 6, location, null, message);
                MiniGameLog.info("MixedSplashAdAdapter", "onError " + errorCode + " " + msg);
                listener.onError(errorCode, msg);
            }

            // Returns -1 until onAdLoad has stored an ad.
            private int getSourceKey() {
                return splashAd != null ? splashAd.getAdSourceKey() : -1;
            }

            // Returns an empty slot id until onAdLoad has stored an ad.
            private String getSlotId() {
                return splashAd != null ? splashAd.getSlotId() : "";
            }
        });
    }
}
