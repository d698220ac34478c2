package com.bravadex.android.ad.listener;

import android.view.View;

import com.bravadex.android.ad.data.InterstitialAd;

/**
 * @description 全屏广告的业务回调接口
 */
public interface AdInterstitialListener extends AdListener<InterstitialAd> {

    /**
     * 广告加载成功后的回调
     *
     * @param ad 广告数据
     */
    void onAdLoad(InterstitialAd ad);

    /**
     * 广告展示
     *
     * @param view 广告 View
     * @param ad   广告数据
     */
    void onAdShow(View view, InterstitialAd ad);
}
