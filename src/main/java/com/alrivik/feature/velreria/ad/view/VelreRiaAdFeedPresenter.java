/*
 * Loads one native feed ad when its view starts up, wraps it in a MixedSlotAd and hands it to the
 * owning VelreRiaAdFeedView, then tells the view's callback whether the load succeeded or failed.
 * The view creates this presenter, calls onInit from its own constructor and forwards pause,
 * resume and destroy to it. The destroyed flag is shared between onDestroy and the load listener:
 * an ad that arrives after destruction is released instead of shown. The IAdViewListener methods
 * either do nothing or only log.
 */
package com.alrivik.feature.velreria.ad.view;

import com.bravadex.android.ad.data.SlotInfo;
import com.bravadex.android.ad.export.INativeAd;
import com.belnotec.adversdk.ad.BraraVelManager;
import com.uc.sdk.ulog.ULog;
import com.alrivik.feature.velreria.ad.IAdViewListener;
import com.alrivik.feature.velreria.ad.VelreRiaAdUtils;
import com.alrivik.feature.velreria.ad.common.AdCloseType;
import com.alrivik.feature.velreria.ad.common.AdError;
import com.alrivik.feature.velreria.ad.data.AbsAdContent;
import com.alrivik.feature.velreria.ad.data.BraraVelUtil;
import com.alrivik.feature.velreria.ad.data.MixedSlotAd;

import app.context2.AppContextHolder;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.ads.delegate.AdDelegateHolder;

import adload.AdLoadListener;

public class VelreRiaAdFeedPresenter implements IAdViewListener {

    private static final String TAG = "VelreRiaAd";
    /**
     * Owning view: it receives the wrapped ad through updateData and supplies the callback that
     * gets load results.
     */
    private final VelreRiaAdFeedView mView;
    private boolean mIsForeground;
    /**
     * Set by onDestroy and read in onLoadSuccess, so an ad that arrives late is destroyed rather
     * than attached to a torn-down view.
     */
    private boolean mIsDestroyed;

    public VelreRiaAdFeedPresenter(VelreRiaAdFeedView adView) {
        mView = adView;
    }

    public void onInit() {
        updateAd();
    }

    /**
     * Releases the native ad found in the given content through the manager; onDestroy calls it
     * before the view clears its content reference, so it receives the last content passed to
     * updateData.
     */
    private void recycleAdData(AbsAdContent content) {
        final INativeAd mixedNativeAd = BraraVelUtil.getNativeAdFromContent(content);
        AdDelegateHolder.getInstance();
        BraraVelManager.getInstance().destroyAd(mixedNativeAd);
    }

    /**
     * Requests a 640 by 320 image slot under a fixed code id, with business params built by
     * VelreRiaAdUtils, and loads a single feed ad; the result comes back through the listener
     * below.
     */
    private void updateAd() {
        final SlotInfo slotInfo = new SlotInfo.Builder()
                .setImgWidth(640)
                .setImgHeight(320)
                .codeId("quark_minipg_ad_miniframe_feed")
                .extraParams(VelreRiaAdUtils.getBusinessMapParams(
                        "quark_minipg_ad", null))
                .build();
        AdDelegateHolder.getInstance();
        BraraVelManager.getInstance().loadFeedAd(AppContextHolder.getAppContext(), slotInfo, new AdLoadListener<INativeAd>() {
            @Override
            public void onLoadSuccess(INativeAd ad) {
                // A null ad is dropped silently, so neither the view nor the callback hears about
                // this load.
                if (ad != null) {
                    if (mIsDestroyed) {
                        BraraVelManager.getInstance().destroyAd(ad);
                        return;
                    }
                    ULog.d(TAG, "getBannerAd Success" + ad.toString());
                    // The single ad goes into a one-element list with the request's slot id, so
                    // the view can read it back through BraraVelUtil the same way it reads
                    // mixed-slot content.
                    final MixedSlotAd mMixedSlotAd = new MixedSlotAd();
                    final List<INativeAd> mixedNativeAds = new ArrayList<>();
                    mixedNativeAds.add(ad);
                    mMixedSlotAd.setSlotId(slotInfo.getSlotId());
                    mMixedSlotAd.mAdList = new ArrayList<>();
                    mMixedSlotAd.mAdList.addAll(mixedNativeAds);
                    mView.updateData(mMixedSlotAd);
                    // The callback is checked each time because the view sets it to null in its
                    // onDestroy.
                    if (mView.getAdViewCallback() != null) {
                        mView.getAdViewCallback().onAdLoaded();
                    }
                }
            }

            @Override
            public void onLoadError(String codeId, int errorCode, String message) {
                // On failure the view gets no data and keeps its fixed feed height; only the
                // callback is told.
                ULog.d(TAG, "getBannerAd error " + errorCode + " message " + message);
                if (mView.getAdViewCallback() != null) {
                    mView.getAdViewCallback().onAdFail();
                }
            }
        });
    }

    @Override
    public void onAdBeforeShow(AbsAdView adView, String asSlotUid, AbsAdContent adData) {

    }

    @Override
    public void onAdShowed(AbsAdView adView, String asSlotUid, AbsAdContent adData) {
        ULog.d(TAG, "onAdShowed.asSlotUid " + asSlotUid);
    }

    @Override
    public void onAdShowError(AbsAdView adView, String asSlotUid, AbsAdContent adData, AdError adError, String msg) {

    }

    @Override
    public void onAdClosed(AbsAdView adView, String asSlotUid, AbsAdContent adData, AdCloseType closeType, Map<Integer, String> exData) {

    }

    @Override
    public void onAdClicked(AbsAdView adView, String asSlotUid, AbsAdContent adData) {
        ULog.d(TAG, "onAdClicked.asSlotUid " + asSlotUid);
    }

    @Override
    public void onAdActionClick(AbsAdView adView, String asSlotUid, AbsAdContent adData, Map<Integer, String> exData) {
        ULog.d(TAG, "onAdActionClick.asSlotUid " + asSlotUid);
    }

    public void onResume() {
        mIsForeground = true;
    }

    public void onPause() {
        mIsForeground = false;
    }

    /**
     * Flags are set before recycling, so a load that finishes after this call takes the destroy
     * branch in onLoadSuccess.
     */
    public void onDestroy() {
        mIsForeground = false;
        mIsDestroyed = true;
        recycleAdData(mView.getAdContent());
    }
}
