/*
 * Gives ad network controllers a default IAdController, so each subclass overrides only the ad
 * types its network supports. Load calls for feed, splash, interstitial and reward ads report
 * error -10001 "no support" to their listener. Banner loading is routed through loadFeedAd, and
 * show, preload, top-view and lifecycle calls do nothing. Subclasses must supply getSourceKey and
 * the no-argument destroy, which this abstract class does not implement. getSourceKey is stamped
 * on every item built by the two convert helpers, and reward items built here are also cached in
 * mRewardAdItemHashMap under their unique id.
 */
package com.bravadex.android.ad.controller;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.bravadex.android.ad.data.AdApkDownloadConstant;
import com.bravadex.android.ad.data.FeedAd;
import com.bravadex.android.ad.data.InterstitialAd;
import com.bravadex.android.ad.data.NativeAd;
import com.bravadex.android.ad.data.RewardVideoAd;
import com.bravadex.android.ad.data.SlotInfo;
import com.bravadex.android.ad.data.SplashAd;
import com.bravadex.android.ad.export.IAd;
import com.bravadex.android.ad.listener.AdInterstitialListener;
import com.bravadex.android.ad.listener.AdNativeListener;
import com.bravadex.android.ad.listener.AdRewardListener;
import com.bravadex.android.ad.listener.AdSplashListener;
import com.bravadex.android.ad.listener.IAdPreloadListener;
import com.bravadex.android.ad.listener.SimpleAdFeedListener;
import com.bravadex.android.ad.utils.ThirdAdSdkUtils;

import java.util.ArrayList;
import java.util.HashMap;

public abstract class AbstractAdController implements IAdController {

    /**
     * Per-type caches keyed by ad unique id and shared with subclasses; in this class only
     * convertRewardVideoAd writes to one, the reward map.
     */
    protected final HashMap<String, FeedAd> mFeedAdItemHashMap = new HashMap<>();
    protected final HashMap<String, RewardVideoAd> mRewardAdItemHashMap = new HashMap<>();
    protected final HashMap<String, InterstitialAd> mInterstitialAdHashMap = new HashMap<String, InterstitialAd>();

    @Override
    public void loadFeedAd(
            @NonNull Context activity,
            @NonNull SlotInfo slotInfo,
            @NonNull SimpleAdFeedListener adFeedListener,
            @NonNull String placementId
    ) {
        // Unsupported by default: the listener gets -10001 at once instead of never hearing back.
        // The splash, interstitial and reward loaders below do the same.
        if (adFeedListener != null) {
            adFeedListener.onError(-10001, "no support");
        }
    }

    @Override
    public void loadBannerAd(
            @NonNull Context activity,
            @NonNull SlotInfo slotInfo,
            @NonNull SimpleAdFeedListener adFeedListener,
            @NonNull String placementId
    ) {
        // Banner requests reuse the feed path, so a subclass that overrides only loadFeedAd also
        // serves banners, and without any override banners fail with -10001 too.
        loadFeedAd(activity, slotInfo, adFeedListener, placementId);
    }

    @Override
    public void showFeedAd(@NonNull Context context, @NonNull ViewGroup psrc,
                           View listItemView, @NonNull SimpleAdFeedListener adFeedListener,
                           @NonNull String positionName) {

    }


    @Override
    public void loadSplashAd(
            @NonNull Activity activity,
            @NonNull SlotInfo slotInfo,
            @NonNull AdSplashListener adSplashListener) {
        if (adSplashListener != null) {
            adSplashListener.onError(-10001, "no support");
        }
    }

    @Override
    public void preloadSplashAd(
            @NonNull Context activity,
            @NonNull SlotInfo slotInfo,
            @NonNull IAdPreloadListener<SplashAd> adFeedListener) {
    }

    @Override
    public void preLoadNativeAd(
            @NonNull SlotInfo slotInfo,
            @NonNull Context context,
            @NonNull IAdPreloadListener<NativeAd> adNativeListener) {
    }

    @Override
    public void loadNativeAd(
            @NonNull SlotInfo slotInfo,
            @NonNull Context activity,
            @NonNull AdNativeListener adNativeListener) {

    }

    @Override
    public boolean showNativeAd(
            boolean needResetPadding,
            @NonNull NativeAd nativeAdItem,
            @NonNull ViewGroup parent,
            @NonNull AdNativeListener adNativeListener) {
        // Returning false reports the native ad as not shown.
        return false;
    }

    @Override
    public void showLoadedSplash(SplashAd splashAdItem, ViewGroup parent) {

    }

    /**
     * Reports DOWNLOAD_STATUS_NOT_START (0) for every ad unless overridden.
     */
    @Override
    public int getApkDownloadStatus(@NonNull IAd adItem) {
        return AdApkDownloadConstant.DOWNLOAD_STATUS_NOT_START;
    }

    @Override
    public void showLoadedSplash(@NonNull SplashAd splashAdItem, @NonNull ViewGroup parent, @NonNull AdSplashListener splashListener) {

    }


    /**
     * Ad source id of the concrete network; copied into items made by convertInterstitialAdItem
     * and convertRewardVideoAd.
     */
    public abstract int getSourceKey();

    @Override
    public void showTopViewAd(@NonNull Context context,
                              @NonNull ViewGroup viewGroup,
                              @NonNull AdSplashListener splashListener) {

    }

    @Override
    public boolean hasTopViewAd() {
        return false;
    }

    @Override
    public void closeTopViewAd() {

    }

    /**
     * Bid-loss notices are ignored by default.
     */
    @SuppressWarnings("unused")
    @Override
    public void loss(String auction_second_bid, double second_bid_win_rate) {

    }

    @Override
    public void loadInterstitialAd(@NonNull Context context,
                                   @NonNull SlotInfo slotInfo,
                                   @NonNull AdInterstitialListener adInterstitialListener,
                                   @NonNull String placementId) {
        if (adInterstitialListener != null) {
            adInterstitialListener.onError(-10001, "no support");
        }
    }

    @Override
    public void showInterstitialAd(@NonNull Context context,
                                   @NonNull ViewGroup interstitialView,
                                   View listItemView,
                                   @NonNull AdInterstitialListener interstitialListener,
                                   @NonNull String placementId) {

    }

    /**
     * Builds a placeholder interstitial item with an empty title, no logo, an empty image list and
     * the logo flag on. expiredTime is a duration, not a timestamp: it is added to the current
     * time, so passing 60000 makes the item expire one minute from now. Unlike the reward helper,
     * the item is not put in mInterstitialAdHashMap.
     */
    protected InterstitialAd convertInterstitialAdItem(String adUniqueId, String slotId, long expiredTime) {
        InterstitialAd.Builder builder = new InterstitialAd.Builder();
        builder.title("")
                .adLogo(null)
                .adUniqueId(adUniqueId)
                .imageInfos(new ArrayList<>())
                .expiredTime(System.currentTimeMillis() + expiredTime)
                .isShowAdLogo(true).adSourceKey(getSourceKey()).slotId(slotId);
        InterstitialAd item = builder.build();
        return item;
    }

    /**
     * Returns the same item unchanged; a subclass may override to refresh it.
     */
    @Override
    public FeedAd reBuildFeedAdItem(Context context, FeedAd feedAdItem) {
        return feedAdItem;
    }

    /**
     * 激励视频接口
     *
     * @param activityContext 传入activity下的context
     * @param slotInfo        广告位参数
     * @param rewardListener  激励视频功能监听
     */
    @Override
    public void loadRewardAd(
            @NonNull Context activityContext,
            @NonNull SlotInfo slotInfo,
            @NonNull AdRewardListener rewardListener,
            @NonNull String placementId) {
        if (rewardListener != null) {
            rewardListener.onError(-10001, "no support");
        }
    }

    @Override
    public void showRewardAd(
            @NonNull Context context,
            @NonNull SlotInfo slotInfo,
            @NonNull AdRewardListener rewardListener,
            @NonNull String placementId) {
    }

    @Override
    public void showRewardAd(@NonNull Context context,
                             @NonNull AdRewardListener rewardListener,
                             @NonNull String placementId) {
    }

    @Override
    public void destroy(@NonNull String slotId) {

    }

    /**
     * 构造RewardVideoAd对象
     *
     * @param adInfo      广告唯一ID
     * @param slotId      广告位ID
     * @return 为空时返回null
     */
    protected RewardVideoAd convertRewardVideoAd(String adInfo, String slotId) {
        RewardVideoAd item;
        // A null or empty id yields null, and nothing is cached.
        if (TextUtils.isEmpty(adInfo)) {
            item = null;
        } else {
            // 45 * 60 * 1000L = 2,700,000 ms, so the item expires 45 minutes after it is built.
            long expireTime = System.currentTimeMillis() + 45 * 60 * 1000L;
            // Each call gets a fresh request id from ThirdAdSdkUtils.
            RewardVideoAd.Builder itemBuilder = new RewardVideoAd.Builder()
                    .adUniqueId(adInfo)
                    .expiredTime(expireTime)
                    .adSourceKey(getSourceKey())
                    .slotId(slotId)
                    .requestId(ThirdAdSdkUtils.generateThirdAdRequestId());
            item = itemBuilder.build();
            // Cached under the unique id; a repeated id replaces the earlier item.
            mRewardAdItemHashMap.put(adInfo, item);
        }
        return item;
    }

    @Override
    public void resume() {

    }

}
