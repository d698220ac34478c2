/*
 * Loads one banner ad and hands it to VelreRiaAdBannerView. onInit calls updateAd, which builds
 * slot info with a 71 by 40 dp image size and asks BraraVelManager for a banner. On success the
 * single native ad is wrapped in a MixedSlotAd and passed to the view's updateData, and the host
 * callback then gets onAdLoaded. On error the host callback gets onAdFail. As the IAdViewListener
 * of MixedBannerAdView, the presenter logs clicks, action clicks and shows, and its other listener
 * and lifecycle methods do nothing.
 */
package com.alrivik.feature.velreria.ad.view;

import com.bravadex.android.ad.data.SlotInfo;
import com.bravadex.android.ad.export.INativeAd;
import com.uc.sdk.ulog.ULog;
import com.alrivik.feature.velreria.ad.IAdViewListener;
import com.alrivik.feature.velreria.ad.VelreRiaAdUtils;
import com.alrivik.feature.velreria.ad.common.AdCloseType;
import com.alrivik.feature.velreria.ad.common.AdError;
import com.alrivik.feature.velreria.ad.data.AbsAdContent;
import com.alrivik.feature.velreria.ad.data.MixedSlotAd;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.ads.delegate.AdDelegateHolder;

import adload.AdLoadListener;

import app.sysinfo.DimenUtil;

import app.context2.AppContextHolder;

import com.belnotec.adversdk.ad.BraraVelManager;

public class VelreRiaAdBannerPresenter implements IAdViewListener {

    private final static String TAG = "VelreRiaAd";
    /**
     * The view is both the target for loaded data and the source of the host callback, which may
     * be null.
     */
    private final VelreRiaAdBannerView mView;

    public VelreRiaAdBannerPresenter(VelreRiaAdBannerView view) {
        mView = view;
    }

    /**
     * Called only from onInit, so each presenter makes one request; VelreRiaAdBannerView calls
     * onInit once, from its constructor.
     */
    private void updateAd() {
        SlotInfo slotInfo = new SlotInfo.Builder()
                .setImgWidth(DimenUtil.dp2px(71))
                .setImgHeight(DimenUtil.dp2px(40))
                .codeId("quark_minipg_ad_miniframe_banner")
                .extraParams(VelreRiaAdUtils.getBusinessMapParams("quark_minipg_ad", null))
                .build();
        AdDelegateHolder.getInstance().getClass();
        BraraVelManager.getInstance().loadBannerAd(AppContextHolder.getContext(), slotInfo, new AdLoadListener<INativeAd>() {
            @Override
            public void onLoadSuccess(INativeAd data) {
                // A null result returns here with neither onAdLoaded nor onAdFail.
                if (data == null) return;

                ULog.d(TAG, "getBannerAd Success" + data.toString());
                // The list holds exactly the one loaded ad, which MixedBannerAdView.show reads as
                // the first entry.
                MixedSlotAd mixedSlotAd = new MixedSlotAd();
                List<INativeAd> adList = new ArrayList<>();
                adList.add(data);
                // The slot id from the built slot info is later used to create the
                // MixedBannerAdView in VelreRiaAdBannerView.initAdView.
                mixedSlotAd.setSlotId(slotInfo.getSlotId());
                mixedSlotAd.mAdList = new ArrayList<>();
                mixedSlotAd.mAdList.addAll(adList);

                // updateData runs before onAdLoaded, so the banner is filled before the host is
                // told; if the view is already closed, updateData destroys this ad instead.
                mView.updateData(mixedSlotAd);
                if (mView.getAdViewCallback() != null) {
                    mView.getAdViewCallback().onAdLoaded();
                }
            }

            @Override
            public void onLoadError(String slotId, int errorCode, String message) {
                // The error is only logged and forwarded; no second request follows.
                ULog.d(TAG, "getBannerAd error " + errorCode + " message " + message);
                if (mView.getAdViewCallback() != null) {
                    mView.getAdViewCallback().onAdFail();
                }
            }
        });
    }

    @Override
    public void onAdClicked(AbsAdView adView, String asSlotUid, AbsAdContent absAdContent) {
        ULog.d(TAG, "onAdClicked.asSlotUid " + asSlotUid);
    }

    @Override
    public void onAdActionClick(AbsAdView adView, String asSlotUid, AbsAdContent absAdContent, Map<Integer, String> clickPosInfo) {
        ULog.d(TAG, "onAdActionClick.asSlotUid " + asSlotUid);
    }

    @Override
    public void onAdShowed(AbsAdView adView, String asSlotUid, AbsAdContent absAdContent) {
        ULog.d(TAG, "onAdShowed.asSlotUid " + asSlotUid);
    }

    @Override
    public void onAdBeforeShow(AbsAdView adView, String asSlotUid, AbsAdContent absAdContent) {

    }

    @Override
    public void onAdShowError(AbsAdView adView, String asSlotUid, AbsAdContent absAdContent, AdError adError, String errorMessage) {

    }

    @Override
    public void onAdClosed(AbsAdView view, String asSlotUid, AbsAdContent absAdContent, AdCloseType closeType, Map<Integer, String> closePosInfo) {

    }

    public void onInit() {
        updateAd();
    }

    public void onPause() {
    }

    public void onResume() {
    }

    public void onDestroy() {
    }

}
