package com.alrivik.feature.velreria.ad;

import com.alrivik.feature.velreria.ad.common.AdCloseType;
import com.alrivik.feature.velreria.ad.common.AdError;
import com.alrivik.feature.velreria.ad.data.AbsAdContent;
import com.alrivik.feature.velreria.ad.view.AbsAdView;

import java.util.Map;

/**
 * Ad view lifecycle callbacks; AdNotifier shows where they are called from.
 */
public interface IAdViewListener {

    /**
     * 广告展示曝光、完成后回调
     *
     * @param adView 广告view
     */
    void onAdShowed(AbsAdView adView, String slotUid, AbsAdContent ad);

    /**
     * 广告展示前调用
     *
     * @param adView 广告view
     */
    void onAdBeforeShow(AbsAdView adView, String slotUid, AbsAdContent ad);

    /**
     * 广告展示失败时回调
     *
     * @param bannerView 广告view
     */
    void onAdShowError(AbsAdView bannerView, String slotUid, AbsAdContent ad, AdError errorCode, String errorMsg);

    /**
     * 广告被关闭时回调
     *
     * @param bannerView 广告view
     */
    void onAdClosed(AbsAdView bannerView, String slotUid, AbsAdContent ad, AdCloseType adCloseType, Map<Integer, String> extraInfo);

    /**
     * 广告被点击
     *
     * @param adView 广告view
     */
    void onAdClicked(AbsAdView adView, String slotUid, AbsAdContent ad);

    /**
     * 广告的操作按钮被点击
     *
     * @param adView 广告view
     */
    void onAdActionClick(AbsAdView adView, String slotUid, AbsAdContent ad, Map<Integer, String> extraInfo);
}
