/*
 * Defines the contract every ad network controller fulfils: loading and showing feed, banner,
 * interstitial, splash, native, reward and top-view ads. Results and errors are delivered through
 * per-type listener objects rather than return values. Splash and native ads can also be
 * preloaded, with the typed item handed to an IAdPreloadListener, and then shown through
 * showLoadedSplash or showNativeAd. resume and the two destroy variants cover lifecycle, and loss
 * takes a bid-loss notice. AbstractAdController supplies defaults for every method except
 * destroy().
 */
package com.bravadex.android.ad.controller;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.bravadex.android.ad.data.FeedAd;
import com.bravadex.android.ad.data.NativeAd;
import com.bravadex.android.ad.data.SlotInfo;
import com.bravadex.android.ad.data.SplashAd;
import com.bravadex.android.ad.export.IAd;
import com.bravadex.android.ad.listener.AdInterstitialListener;
import com.bravadex.android.ad.listener.AdNativeListener;
import com.bravadex.android.ad.listener.AdRewardListener;
import com.bravadex.android.ad.listener.AdSplashListener;
import com.bravadex.android.ad.listener.IAdPreloadListener;
import com.bravadex.android.ad.listener.SimpleAdFeedListener;

public interface IAdController {
    /**
     * 联盟信息流广告加载
     *
     * @param activity   传入activity下的context
     * @param slotInfo   广告位参数
     * @param placementId
     */
    void loadFeedAd(
            @NonNull Context activity,
            @NonNull SlotInfo slotInfo,
            @NonNull SimpleAdFeedListener adFeedListener, @NonNull String placementId);

    /**
     * 联盟插屏广告加载
     *
     * @param activity   传入activity下的context
     * @param slotInfo   广告位参数
     * @param placementId
     */
    void loadInterstitialAd(
            @NonNull Context activity,
            @NonNull SlotInfo slotInfo,
            @NonNull AdInterstitialListener interstitialListener, @NonNull String placementId);

    void showInterstitialAd( @NonNull Context context,
                              @NonNull ViewGroup interstitialView,
                              View listItemView,
                              @NonNull AdInterstitialListener interstitialListener,
                              @NonNull String placementId);

    /**
     * 联盟开屏广告加载
     *
     * @param activity   传入activity下的context
     * @param slotInfo   广告位参数
     * @param splashListener 开屏功能监听
     */
    void loadSplashAd(
            @NonNull Activity activity,
            @NonNull SlotInfo slotInfo,
            @NonNull AdSplashListener splashListener);

    /**
     * 打开信息流广告
     *  @param psrc       信息流容器
     * @param listItemView listView的cell view
     * @param adFeedListener    广告监听器
     * @param positionName 当前打开广告的自定义表述，用来区分那种广告被打开
     */
    void showFeedAd(@NonNull Context context, @NonNull ViewGroup psrc, View listItemView, @NonNull SimpleAdFeedListener adFeedListener, @NonNull String positionName);

    /**
     * Two overloads: this one takes no listener and has no nullness annotations, while the
     * three-argument form below also takes an AdSplashListener.
     */
    void showLoadedSplash(SplashAd adItem, ViewGroup viewGroup);

    /**
     * Returns a download state; AbstractAdController answers
     * AdApkDownloadConstant.DOWNLOAD_STATUS_NOT_START by default.
     */
    int getApkDownloadStatus(@NonNull IAd feedAd);

    void showLoadedSplash(@NonNull SplashAd splashAd, @NonNull ViewGroup mSkipLayout, @NonNull AdSplashListener splashListener);

    /**
     * Preload variants hand their result to an IAdPreloadListener typed to SplashAd or NativeAd.
     */
    void preloadSplashAd(
            @NonNull Context context,
            @NonNull SlotInfo slotInfo,
            @NonNull IAdPreloadListener<SplashAd> adFeedListener);

    void preLoadNativeAd(
            @NonNull SlotInfo slotInfo,
            @NonNull Context context,
            @NonNull IAdPreloadListener<NativeAd> adFeedListener);

    void loadNativeAd(
            @NonNull SlotInfo slotInfo,
            @NonNull Context activity,
            @NonNull AdNativeListener adNativeListener);

    /**
     * 展示原生广告
     *
     * @param needResetPadding    是否需要重新设置padding
     * @param nativeAdItem        广告相关内容
     * @param nativeAdItemParent  nativeAdItem最外层容器
     * @param adNativeListener    交互相关的监听器
     * @return 是否展示
     */
    boolean showNativeAd(
            boolean needResetPadding,
            @NonNull NativeAd nativeAdItem,
            @NonNull ViewGroup nativeAdItemParent,
            @NonNull AdNativeListener adNativeListener);

    /**
     * In AbstractAdController, showTopViewAd and closeTopViewAd default to no-ops, and
     * hasTopViewAd defaults to false.
     */
    void showTopViewAd(@NonNull Context context, @NonNull ViewGroup mFeedView, @NonNull AdSplashListener splashListener);

    boolean hasTopViewAd();

    void closeTopViewAd();

    /**
     * 竞价失败通知
     *
     * @param auction_second_bid 价格
     * @param second_bid_win_rate 胜率
     */
    void loss(String auction_second_bid, double second_bid_win_rate);

    /**
     * Lets a network rebuild a feed item for a context; the default returns the item unchanged.
     */
    FeedAd reBuildFeedAdItem(Context context, FeedAd feedAdItem);

    void resume();

    /**
     * Not implemented by AbstractAdController, so every concrete controller must supply it;
     * destroy(slotId) below is a separate per-slot overload with an empty default.
     */
    void destroy();


    void destroy(@NonNull String slotId);

    /**
     * The default implementation forwards banner loads to loadFeedAd with the same listener.
     */
    void loadBannerAd(@NonNull Context activity, @NonNull SlotInfo slotInfo, @NonNull SimpleAdFeedListener adFeedListener, @NonNull String placementId);

    void loadRewardAd(@NonNull Context activityContext, @NonNull SlotInfo slotInfo, @NonNull AdRewardListener rewardListener, @NonNull String placementId);

    void showRewardAd(@NonNull Context context, @NonNull SlotInfo slotInfo, @NonNull AdRewardListener rewardListener, @NonNull String placementId);


    /**
     * Overload without SlotInfo; its last argument is named positionName, not placementId as in
     * the four-argument form.
     */
    void showRewardAd(@NonNull Context context, @NonNull AdRewardListener rewardListener, @NonNull String positionName);
}
