/*
 * Loads ads (reward video, interstitial, splash, banner and feed) through controllers that
 * AdControllerManager resolves from a config item's index, and hands each result to the caller's
 * listener. The three chain methods poll config items from a shared LinkedList. Each failure
 * recurses on the items still left, so config order decides priority and the first success ends
 * the chain. Banner and feed take a single config item, try the AdCache first and have no
 * fallback. Each success passes through applyAdParams to set expiry, placement id and extra
 * params, and the report helpers log start, success and error events for every request.
 */
package com.belnotec.adversdk.ad;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.bravadex.android.ad.controller.IAdController;
import com.bravadex.android.ad.data.AbstractSplashAd;
import com.bravadex.android.ad.data.AdApkInfo;
import com.bravadex.android.ad.data.ExtendMapParams;
import com.bravadex.android.ad.data.FeedAd;
import com.bravadex.android.ad.data.IInteractionInfo;
import com.bravadex.android.ad.data.InterstitialAd;
import com.bravadex.android.ad.data.RewardVideoAd;
import com.bravadex.android.ad.data.SlotInfo;
import com.bravadex.android.ad.data.SplashAd;
import com.bravadex.android.ad.export.IAd;
import com.bravadex.android.ad.export.INativeAd;
import com.bravadex.android.ad.export.IRewardVideoAd;
import com.bravadex.android.ad.listener.AdApkDownloadConfirmController;
import com.bravadex.android.ad.listener.AdSplashListener;
import com.bravadex.android.ad.listener.SimpleAdFeedListener;
import com.bravadex.android.ad.listener.SimpleAdInterstitialListener;
import com.bravadex.android.ad.listener.SimpleAdRewardListener;
import com.belnotec.adversdk.base.ThreadManager;
import com.belnotec.adversdk.export.AdEventListener;

import cache.AdCache;
import adcachebase.AdCacheItem;
import adcachebase.AdCacheListener;
import adload.AdLoadListener;
import ads2.AdConfig2;
import ads2.AdEventLogger;
import java.util.LinkedList;
import java.util.Map;
import braravel.ThreadUtil;
import app.adcache.ReqCountHelper;

/**
 * 广告加载提供器，负责具体的加载及结果处理
 */
public class BraraVelProvider {

    /**
     * Static counter shared by every provider instance, so sequence ids stay unique across
     * providers; it is only read and advanced inside nextSequenceId.
     */
    private static long sequence;
    /**
     * Consulted by loadBanner and loadFeed only, before any controller is requested.
     */
    private AdCache adCache;

    public BraraVelProvider(AdCache adCache) {
        this.adCache = adCache;
    }

    /**
     * 加载序列号
     */
    private static synchronized String nextSequenceId() {
        // Post-increment returns the current value and then advances it, so the first call yields
        // "0" and the second "1"; the static synchronized lock keeps two concurrent loads from
        // getting the same id.
        return String.valueOf(sequence++);
    }

    /**
     * 应用广告数据参数
     */
    final void applyAdParams(IAd iAd, long expireDuration, String posId, ExtendMapParams extendMapParams) {
        // expireDuration is treated as milliseconds from now, e.g. now = 1_000_000 and duration =
        // 60_000 give expireTime = 1_060_000.
        long expireTime = System.currentTimeMillis() + expireDuration;
        if (iAd instanceof FeedAd) {
            FeedAd feedAd = (FeedAd) iAd;
            // Passes only when expireDuration is positive, so a zero or negative duration leaves
            // the ad's expiry untouched; the inner check only ever extends expiry, e.g. an ad
            // already expiring at 1_100_000 keeps that value when expireTime is 1_060_000.
            if (expireTime > 0 && expireTime > System.currentTimeMillis()) {
                if (expireTime > iAd.getExpiredTime()) {
                    feedAd.setExpiredTime(expireTime);
                }
            }
            // A null or empty posId keeps the ad's existing placement id, and a null
            // extendMapParams keeps its existing params rather than clearing them.
            if (!TextUtils.isEmpty(posId)) {
                feedAd.setPlacementId(posId);
            }
            if (extendMapParams != null) {
                feedAd.setExtendMapParams(extendMapParams);
            }
        }
        // Reward video, interstitial and splash branches below follow the same three rules as the
        // feed branch, each on its own typed reference.
        if (iAd instanceof RewardVideoAd) {
            RewardVideoAd rewardVideoAd = (RewardVideoAd) iAd;
            if (expireTime > 0 && expireTime > System.currentTimeMillis()) {
                if (expireTime > iAd.getExpiredTime()) {
                    rewardVideoAd.setExpiredTime(expireTime);
                }
            }
            if (!TextUtils.isEmpty(posId)) {
                rewardVideoAd.setPlacementId(posId);
            }
            if (extendMapParams != null) {
                rewardVideoAd.setExtendMapParams(extendMapParams);
            }
        }
        if (iAd instanceof InterstitialAd) {
            InterstitialAd interstitialAd = (InterstitialAd) iAd;
            if (expireTime > 0 && expireTime > System.currentTimeMillis()) {
                if (expireTime > iAd.getExpiredTime()) {
                    interstitialAd.setExpiredTime(expireTime);
                }
            }
            if (!TextUtils.isEmpty(posId)) {
                interstitialAd.setPlacementId(posId);
            }
            if (extendMapParams != null) {
                interstitialAd.setExtendMapParams(extendMapParams);
            }
        }
        if (iAd instanceof AbstractSplashAd) {
            AbstractSplashAd splashAd = (AbstractSplashAd) iAd;
            if (expireTime > 0 && expireTime > System.currentTimeMillis()) {
                if (expireTime > iAd.getExpiredTime()) {
                    splashAd.setExpiredTime(expireTime);
                }
            }
            if (!TextUtils.isEmpty(posId)) {
                splashAd.setPlacementId(posId);
            }
            if (extendMapParams != null) {
                splashAd.setExtendMapParams(extendMapParams);
            }
        }
    }

    /**
     * 处理加载到 ad
     */
    final void handleLoadedAd(IAd iAd, SlotInfo slotInfo, AdCacheItem cacheItem, AdLoadListener loadListener) {
        // The success event is logged before params are applied and before the listener is called;
        // the placement id set on the ad is the caller's slot id, not the config item's slot id.
        reportRequestSuccess(slotInfo, cacheItem);
        applyAdParams(iAd, cacheItem.cacheExpired, slotInfo.getSlotId(), slotInfo.getExtraParams());
        loadListener.onLoadSuccess(iAd);
    }

    /**
     * 加载激励广告
     */
    void loadRewardChain(final Activity activity, final SlotInfo slotInfo, final LinkedList<AdCacheItem> configItemList, final AdLoadListener loadListener) {
        // 根据配置item的顺序加载广告
        final AdCacheItem item = configItemList.poll();
        // poll returns null both for an empty list and for a null element; the isEmpty check tells
        // them apart, skipping a null entry when more remain and reporting -10004 "data error"
        // when nothing is left.
        if (item == null) {
            if (!configItemList.isEmpty()) {
                loadRewardChain(activity, slotInfo, configItemList, loadListener);
            } else {
                loadListener.onLoadError(null, -10004, "data error");
            }
            return;
        }

        final String posId = item.slotId;
        // The controller is looked up by the config item's index; everything after this point
        // happens inside the listener callbacks.
        AdControllerManager.loadController(item.index, activity, new AdCacheListener() {
            @Override
            public void onError(String error, final int code, final String msg) {
                // A controller that cannot be obtained is logged as a request error and the next
                // item is tried; when none remain the listener gets -10001 "not support" instead
                // of the controller's own code and message.
                reportRequestError(code, msg, slotInfo, item);
                if (!configItemList.isEmpty()) {
                    loadRewardChain(activity, slotInfo, configItemList, loadListener);
                } else {
                    loadListener.onLoadError(null, -10001, "not support");
                }
            }

            @Override
            public void onReady(String error, IAdController adController) {
                // The start event and the request count are recorded per config item slot id
                // before the ad request is sent.
                reportRequestStart(slotInfo, item);
                ReqCountHelper.getInstance().increaseReqCount(item.slotId);

                // The request uses the config item's slot id as its code id together with the
                // caller's image size and preload flags and the item's extra data; the caller's
                // slot id is kept only for logging and applyAdParams.
                SlotInfo realSlotInfo = new SlotInfo.Builder()
                        .codeId(posId)
                        .setImgWidth(slotInfo.getImgWidth())
                        .setImgHeight(slotInfo.getImgHeight())
                        .extraData(item.extra)
                        .setPreload(slotInfo.isPreload())
                        .setDisablePreloadWhenShowing(slotInfo.isDisablePreloadWhenShowing())
                        .build();

                adController.loadRewardAd(activity, realSlotInfo, new SimpleAdRewardListener() {
                    @Override
                    public void onError(final int code, final String msg) {
                        reportRequestError(code, msg, slotInfo, item);
                        // The next attempt runs in a Runnable posted through ThreadManager.post2
                        // with delay 0, not inside the controller's error callback; once the list
                        // is empty the last controller's code and message are forwarded.
                        ThreadManager.post2(0, new Runnable() {
                            @Override
                            public void run() {
                                if (!configItemList.isEmpty()) {
                                    loadRewardChain(activity, slotInfo, configItemList, loadListener);
                                } else {
                                    loadListener.onLoadError(null, code, msg);
                                }
                            }
                        });
                    }

                    @Override
                    public void onAdLoad(IRewardVideoAd ad) {
                        // A loaded ad stops the chain, and any config items still in the list are
                        // never tried.
                        handleLoadedAd(ad, slotInfo, item, loadListener);
                    }

                }, nextSequenceId());
            }
        });
    }

    /**
     * 加载横幅
     */
    public void loadBanner(final Context context, final SlotInfo slotInfo, final AdCacheItem configItem, final AdLoadListener loadListener) {
        // The cache key concatenates the caller's slot id with the config slot id, e.g. "A1" +
        // "B2" gives "A1B2"; a hit skips the controller and start logging but still logs success
        // and applies params.
        IAd iAd = adCache.getAd(slotInfo.getSlotId() + configItem.slotId);
        if (iAd != null) {
            handleLoadedAd(iAd, slotInfo, configItem, loadListener);
            return;
        }
        final String posId = configItem.slotId;
        // There is no fallback here: a controller error goes straight to the listener with posId
        // and is not logged as a request error.
        AdControllerManager.loadController(configItem.index, context, new AdCacheListener() {
            @Override
            public void onError(String error, int code, String msg) {
                loadListener.onLoadError(posId, code, msg);
            }

            @Override
            public void onReady(String error, IAdController adController) {
                reportRequestStart(slotInfo, configItem);
                ReqCountHelper.getInstance().increaseReqCount(configItem.slotId);

                // Unlike the chain loads, no extra data or preload flags are passed, and the
                // download-confirm switch follows AdConfig2's cache-enabled flag.
                SlotInfo realSlotInfo = new SlotInfo.Builder()
                        .codeId(posId)
                        .setImgWidth(slotInfo.getImgWidth())
                        .setImgHeight(slotInfo.getImgHeight())
                        .setDownloadAppConfirmOpen(AdConfig2.getInstance().isCacheEnabled())
                        .build();

                adController.loadBannerAd(context, realSlotInfo, new SimpleAdFeedListener() {
                    @Override
                    public void onError(int code, String msg) {
                        // reportLoadFailure logs the error and then reports it with the config
                        // slot id and a null message.
                        reportLoadFailure(code, msg, slotInfo, configItem, loadListener);
                    }

                    @Override
                    public void onResult(INativeAd iAd) {
                        handleLoadedAd(iAd, slotInfo, configItem, loadListener);
                    }
                }, nextSequenceId());
            }
        });
    }

    /**
     * 加载信息流
     */
    public void loadFeed(final Context context, final SlotInfo slotInfo, final AdCacheItem configItem, final AdLoadListener loadListener) {
        // Same flow as loadBanner, including the cache key and single attempt, with loadFeedAd as
        // the only different controller call.
        IAd iAd = adCache.getAd(slotInfo.getSlotId() + configItem.slotId);
        if (iAd != null) {
            handleLoadedAd(iAd, slotInfo, configItem, loadListener);
            return;
        }
        final String posId = configItem.slotId;
        AdControllerManager.loadController(configItem.index, context, new AdCacheListener() {
            @Override
            public void onError(String error, int code, String msg) {
                loadListener.onLoadError(posId, code, msg);
            }

            @Override
            public void onReady(String error, IAdController adController) {
                reportRequestStart(slotInfo, configItem);
                ReqCountHelper.getInstance().increaseReqCount(configItem.slotId);

                SlotInfo realSlotInfo = new SlotInfo.Builder()
                        .codeId(posId)
                        .setImgWidth(slotInfo.getImgWidth())
                        .setImgHeight(slotInfo.getImgHeight())
                        .setDownloadAppConfirmOpen(AdConfig2.getInstance().isCacheEnabled())
                        .build();

                adController.loadFeedAd(context, realSlotInfo, new SimpleAdFeedListener() {
                    @Override
                    public void onError(int code, String msg) {
                        reportLoadFailure(code, msg, slotInfo, configItem, loadListener);
                    }

                    @Override
                    public void onResult(INativeAd iAd) {
                        handleLoadedAd(iAd, slotInfo, configItem, loadListener);
                    }
                }, nextSequenceId());
            }
        });
    }

    /**
     * 加载插屏
     */
    void loadInterstitialChain(final Activity activity, final SlotInfo slotInfo, final LinkedList<AdCacheItem> configItemList, final AdLoadListener loadListener) {
        // 根据配置item的顺序加载广告
        final AdCacheItem item = configItemList.poll();
        // Works like loadRewardChain, with an empty list again ending in -10004 "data error".
        if (item == null) {
            if (!configItemList.isEmpty()) {
                loadInterstitialChain(activity, slotInfo, configItemList, loadListener);
            } else {
                loadListener.onLoadError(null, -10004, "data error");
            }
            return;
        }

        final String posId = item.slotId;
        AdControllerManager.loadController(item.index, activity, new AdCacheListener() {
            @Override
            public void onError(String error, int code, String msg) {
                // Unlike the reward chain, an exhausted list here forwards the controller's own
                // code and message instead of -10001.
                reportRequestError(code, msg, slotInfo, item);
                if (!configItemList.isEmpty()) {
                    loadInterstitialChain(activity, slotInfo, configItemList, loadListener);
                } else {
                    loadListener.onLoadError(null, code, msg);
                }
            }

            @Override
            public void onReady(String error, IAdController adController) {
                // No ReqCountHelper count is recorded for interstitial requests, and no preload
                // flags are copied into the request slot.
                reportRequestStart(slotInfo, item);

                SlotInfo realSlotInfo = new SlotInfo.Builder()
                        .codeId(posId)
                        .setImgWidth(slotInfo.getImgWidth())
                        .setImgHeight(slotInfo.getImgHeight())
                        .extraData(item.extra)
                        .build();

                adController.loadInterstitialAd(activity, realSlotInfo, new SimpleAdInterstitialListener() {
                    @Override
                    public void onError(final int code, final String msg) {
                        reportRequestError(code, msg, slotInfo, item);
                        ThreadManager.post2(0, new Runnable() {
                            @Override
                            public void run() {
                                if (!configItemList.isEmpty()) {
                                    loadInterstitialChain(activity, slotInfo, configItemList, loadListener);
                                } else {
                                    loadListener.onLoadError(null, code, msg);
                                }
                            }
                        });
                    }

                    @Override
                    public void onAdLoad(InterstitialAd ad) {
                        handleLoadedAd(ad, slotInfo, item, loadListener);
                    }

                }, nextSequenceId());
            }
        });
    }

    /**
     * 加载开屏广告
     */
    void loadSplashChain(final Activity activity, final SlotInfo slotInfo, final AdEventListener eventListener, final LinkedList<AdCacheItem> configItemList, final AdSplashListener splashListener) {
        // Results go to splashListener instead of an AdLoadListener; an exhausted list with no
        // usable item reports -10004 "data error" through splashListener.onError.
        final AdCacheItem item = configItemList.poll();
        if (item == null) {
            if (!configItemList.isEmpty()) {
                loadSplashChain(activity, slotInfo, eventListener, configItemList, splashListener);
            } else {
                splashListener.onError(-10004, "data error");
            }
            return;
        }

        final String posId = item.slotId;
        AdControllerManager.loadController(item.index, activity, new AdCacheListener() {
            @Override
            public void onError(String error, final int code, final String msg) {
                reportRequestError(code, msg, slotInfo, item);
                if (!configItemList.isEmpty()) {
                    loadSplashChain(activity, slotInfo, eventListener, configItemList, splashListener);
                } else {
                    splashListener.onError(code, msg);
                }
            }

            @Override
            public void onReady(String error, IAdController adController) {
                reportRequestStart(slotInfo, item);

                SlotInfo realSlotInfo = new SlotInfo.Builder()
                        .codeId(posId)
                        .setImgWidth(slotInfo.getImgWidth())
                        .setImgHeight(slotInfo.getImgHeight())
                        .extraData(item.extra)
                        .build();

                // Show, skip, time-over, click, jump, timeout and close events are passed to
                // splashListener; download status, download confirm, click interception and
                // interaction callbacks are received and ignored.
                adController.loadSplashAd(activity, realSlotInfo, new AdSplashListener() {
                    @Override
                    public void onAdRequest() {
                        splashListener.onAdRequest();
                    }

                    @Override
                    public void onDownloadStatusChanged(int code) {
                    }

                    @Override
                    public void onAdShow(View view, SplashAd ad) {
                        splashListener.onAdShow(view, (SplashAd) ad);
                    }

                    @Override
                    public void onAdSkipped(SplashAd ad) {
                        splashListener.onAdSkipped(ad);
                    }

                    @Override
                    public void onAdTimeOver(SplashAd ad) {
                        splashListener.onAdTimeOver(ad);
                    }

                    @Override
                    public void onAdClicked(View view, SplashAd ad) {
                        splashListener.onAdClicked(view, (SplashAd) ad);
                    }

                    @Override
                    public void onShowDownloadConfirmDialog(Activity activity,
                                                            AdApkInfo adApkInfo,
                                                            AdApkDownloadConfirmController downloadConfirmController) {
                    }

                    @Override
                    public void onInterceptClick(int type, Map<String, String> ext) {
                    }

                    @Override
                    public void jumpUrl(String url) {
                        splashListener.jumpUrl(url);
                    }

                    @Override
                    public void onTimeout() {
                        splashListener.onTimeout();
                    }

                    @Override
                    public void onError(final int code, final String msg) {
                        reportRequestError(code, msg, slotInfo, item);
                        // The retry or final error is posted to the main thread through
                        // ThreadUtil.runOnMain rather than run inside the controller callback.
                        ThreadUtil.runOnMain(new Runnable() {
                            @Override
                            public void run() {
                                if (!configItemList.isEmpty()) {
                                    loadSplashChain(activity, slotInfo, eventListener, configItemList, splashListener);
                                } else {
                                    splashListener.onError(code, msg);
                                }
                            }
                        });
                    }

                    @Override
                    public void onAdLoad(final SplashAd ad) {
                        // Here params are applied before the success event is logged, the reverse
                        // of handleLoadedAd's order.
                        applyAdParams(ad, item.cacheExpired, slotInfo.getSlotId(), slotInfo.getExtraParams());
                        reportRequestSuccess(slotInfo, item);
                        // With a null eventListener the ad is loaded and logged but
                        // splashListener.onAdLoad is not called and no container is requested.
                        if (eventListener != null) {
                            if (splashListener != null) {
                                splashListener.onAdLoad(ad);
                            }
                            // The ad is shown only once the event listener returns a non-null
                            // container; a null container leaves it unshown, and the config item
                            // is passed along with the callback.
                            eventListener.onAdReady(new AdEventListener.ContainerCallback() {
                                @Override
                                public void onContainerReady(ViewGroup container) {
                                    if (container != null) {
                                        ad.showSplashAdView(container);
                                    }
                                }
                            }, item);
                        }
                    }

                    @Override
                    public void onAdInteractionStart(IInteractionInfo adInteractionInfo) {
                    }

                    @Override
                    public void onAdInteractionEnd() {
                    }

                    @Override
                    public void onAdInteractionClick(IInteractionInfo adInteractionInfo) {
                    }

                    @Override
                    public void onAdClosed(SplashAd ad) {
                        splashListener.onAdClosed((SplashAd) ad);
                    }

                });
            }
        });
    }

    /****** area of report ******/

    private void reportRequestStart(SlotInfo slotInfo, AdCacheItem item) {
        // All three request events share the event name and the caller's slot id, and differ only
        // in the status string and detail.
        AdEventLogger.logEvent("braravel_request_ad", slotInfo.getSlotId(), "start", "", item);
    }

    private void reportRequestSuccess(SlotInfo slotInfo, AdCacheItem item) {
        AdEventLogger.logEvent("braravel_request_ad", slotInfo.getSlotId(), "success", "", item);
    }

    private void reportRequestError(final int code, final String msg, SlotInfo slotInfo, AdCacheItem item) {
        // Code and message are joined with no separator, e.g. code -1 and msg "timeout" give
        // "-1timeout", and a null msg gives "-1null".
        AdEventLogger.logEvent("braravel_request_ad", slotInfo.getSlotId(), "error", code + msg, item);
    }

    private void reportLoadFailure(int code, String msg, SlotInfo slotInfo, AdCacheItem item, AdLoadListener loadListener) {
        reportRequestError(code, msg, slotInfo, item);
        // The error reaches the listener with the config item's slot id and a null message; the
        // message only appears in the logged event.
        loadListener.onLoadError(item.slotId, code, null);
    }
}
