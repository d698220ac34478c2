/*
 * Adapts one third-party ad SDK's feed, reward video, native and splash ads to the app's common ad
 * model, converting each SDK result into `FeedAd`, `RewardVideoAd` or the wrapper types that the
 * rest of the framework understands. Each load method builds an `AdRequest` from the `SlotInfo`,
 * asks the SDK loader, and reports the converted result or an error code through the caller's
 * listener. Feed and reward ads are kept in two forms keyed by the same `adUniqueId`: the raw SDK
 * object in this class's maps and the converted object in inherited maps. The show methods look
 * both up by that id, so a load with the same id must run before the matching show, and `destroy`
 * removes the stored entries.
 */
package com.bravadex.android.ad.huichuan;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bravadex.android.ad.controller.AbstractAdController;
import com.bravadex.android.ad.data.AbstractSplashAd;
import com.bravadex.android.ad.data.FeedAd;
import com.bravadex.android.ad.data.ImageInfo;
import com.bravadex.android.ad.data.NativeAd;
import com.bravadex.android.ad.data.RewardVideoAd;
import com.bravadex.android.ad.data.SlotInfo;
import com.bravadex.android.ad.data.SplashAd;
import com.bravadex.android.ad.listener.AdNativeListener;
import com.bravadex.android.ad.listener.AdRewardListener;
import com.bravadex.android.ad.listener.AdSplashListener;
import com.bravadex.android.ad.listener.IAdPreloadListener;
import com.bravadex.android.ad.listener.SimpleAdFeedListener;
import com.bravadex.android.ad.monitor.MonitorInfo;
import com.bravadex.android.ad.utils.ThirdAdSdkUtils;
import com.norveza.controller.ad.huichuan.api.HCFeedAdNative;
import com.norveza.controller.ad.huichuan.api.HCNativeAdApi;
import com.norveza.controller.ad.huichuan.api.HCRewardVideoAdNative;
import com.norveza.controller.ad.huichuan.api.SplashAdLoader;
import com.norveza.controller.ad.huichuan.constant.HCAdError;
import com.norveza.controller.ad.huichuan.data.HCAd;
import com.norveza.controller.ad.huichuan.data.HCAdContent;
import com.norveza.controller.ad.huichuan.view.feed.FeedAdLoadListener;
import com.norveza.controller.ad.huichuan.view.feed.FeedAd2;
import com.norveza.controller.ad.huichuan.view.feed.HCAdImage;
import com.norveza.controller.ad.huichuan.view.natives.NativeAdWrapper;
import com.norveza.controller.ad.huichuan.view.splash.SplashAdController;

import gm.AdClickHandler;
import gm.AdLoadListener;

import app.ads.AdRequest;
import app.reward.DownloadListener2;
import app.reward.RewardAdListener;
import app.reward.RewardVideoAd2;
import app.reward.RewardVideoLoadListener;

import media.openlabel.MediaActionLabels;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Controller for one ad source, selected through `getSourceKey`; every converted ad is stamped
 * with the same key, so its later show and destroy calls are routed back here.
 */
public class AdHCController extends AbstractAdController {

    private static final String TAG = "AdHCController";

    /**
     * Raw SDK feed ads by `adUniqueId`, filled only after a style check passes in `loadFeedAd`,
     * read by `showFeedAd` and removed by either `destroy` method.
     */
    private HashMap<String, FeedAd2> mHCFeedAdMap;
    /**
     * Raw SDK reward ads by `adUniqueId`, filled by `loadRewardAd`; `showRewardAd(context,
     * listener, id)` removes the entry rather than reading it, so a preloaded reward ad can be
     * shown once per load.
     */
    private HashMap<String, RewardVideoAd2> mHCRewardVideoMap;

    public AdHCController() {
        mHCFeedAdMap = new HashMap<>();
        mHCRewardVideoMap = new HashMap<>();
    }

    /**
     * Bulk cleanup that drops every stored raw feed ad, converted feed item and raw reward ad at
     * once, whatever their ids.
     */
    @Override
    public void destroy() {
        mHCFeedAdMap.clear();
        mFeedAdItemHashMap.clear();
        mHCRewardVideoMap.clear();
    }

    @Override
    public int getSourceKey() {
        // Reads the static key held by `AdHCSDK`; the conversions below write this same value into
        // `adSourceKey`.
        return AdHCSDK.sAdSourceKey;
    }

    @Override
    public void loadFeedAd(@NonNull final Context context, @NonNull final SlotInfo slotInfo,
                           @NonNull final SimpleAdFeedListener adFeedListener, @NonNull final String adUniqueId) {
        // SDK initialization runs on every entry point before any other work, including before the
        // `Activity` check below.
        AdHCSDK.init(context);
        // Feed requests need an `Activity`. Debug builds fail fast with an exception; other builds
        // report error -10003 and send no request.
        if (!(context instanceof Activity)) {
            if (AdHCSDK.DEBUG) {
                throw new RuntimeException("context must be activity");
            }
            adFeedListener.onError(-10003, "context must be activity");
            return;
        }
        // A `Throwable` raised while the loader is created or the request is issued is reported as
        // -10003 with its message instead of propagating to the caller.
        try {
            final HCFeedAdNative hcfan = new HCFeedAdNative(context);
            AdRequest.AdRequestBuilder builder = new AdRequest.AdRequestBuilder();
            builder.setAppId(slotInfo.getSlotId());
            hcfan.requestAd(builder.build(), new FeedAdLoadListener() {
                @Override
                public void onError(int code, String message) {
                    adFeedListener.onError(code, message);
                }

                @Override
                public void onFeedAdLoad(List<FeedAd2> list) {
                    // Only the first ad of the response is used; a null or empty list is reported
                    // as -10004.
                    boolean isNull = list == null || list.isEmpty();
                    if (isNull) {
                        adFeedListener.onError(-10004, "hc feedAdData ads is null");
                        return;
                    }
                    FeedAd2 hcFeedAd = list.get(0);
                    if (hcFeedAd == null) {
                        adFeedListener.onError(-10004, "hc FeedAd is null");
                        return;
                    }
                    // An ad whose style is not accepted is rejected with -10005 before it is
                    // stored, so a later `showFeedAd` for this id finds nothing.
                    if (!isShowFeedStyleValid(hcFeedAd.getShowStyle())) {
                        adFeedListener.onError(-10005, "hc FeedAd style illegal");
                        return;
                    }
                    // The raw ad is stored before conversion; if `convertFeedAd` returns null,
                    // only the raw entry exists and the listener receives null.
                    mHCFeedAdMap.put(adUniqueId, hcFeedAd);

                    FeedAd convertFeedAd = convertFeedAd(context, hcFeedAd, adUniqueId, slotInfo);
                    if (convertFeedAd != null) {
                        mFeedAdItemHashMap.put(adUniqueId, convertFeedAd);
                    }
                    adFeedListener.onResult(convertFeedAd);
                }
            });
        } catch (Throwable throwable) {
            adFeedListener.onError(-10003, "Exception is " + throwable.getMessage());
        }
    }

    /**
     * Maps SDK fields onto `FeedAd.Builder`. The mode comes from `convertFeedAdMode`: style "24"
     * gives mode 5, which sets `needCheckSupportAlpha`, while style "1" gives mode 3, which does
     * not. The expiry is load time plus the slot's cache expiry, so a 600000 ms setting expires
     * the ad ten minutes after conversion.
     */
    @Nullable
    private FeedAd convertFeedAd(Context context, FeedAd2 hcFeedAd, String adUniqueId, SlotInfo slotInfo) {
        if (hcFeedAd == null) {
            if (AdHCSDK.DEBUG) {
                throw new RuntimeException("hc FeedAd is null");
            }
            return null;
        }
        FeedAd.Builder builder;
        int mode = convertFeedAdMode(hcFeedAd.getShowStyle());
        builder = new FeedAd.Builder();
        builder.title(hcFeedAd.getTitle())
                .description(hcFeedAd.getDescription())
                .mode(mode)
                .adUniqueId(adUniqueId)
                .videoView(hcFeedAd.getVideoView())
                .codePrice(hcFeedAd.getCPMPrice())
                .creativeAreaDesc(hcFeedAd.getButtonText())
                .isShowAdLogo(true)
                .expiredTime(System.currentTimeMillis() + slotInfo.getCacheExpireMillisecond())
                .adSourceKey(AdHCSDK.sAdSourceKey)
                .adId(hcFeedAd.getAdId())
                .slotId(slotInfo.getSlotId())
                .needCheckSupportAlpha(mode == 5);

        // Null image entries are skipped. A null or empty SDK list yields an empty `imageInfos`
        // list, never null.
        final List<ImageInfo> imageInfoList = new ArrayList<>();
        List<HCAdImage> imageList = hcFeedAd.getImageList();
        if (imageList != null && imageList.size() > 0) {
            for (HCAdImage hcAdImage : imageList) {
                if (hcAdImage == null) {
                    continue;
                }
                ImageInfo imageInfo = new ImageInfo();
                imageInfo.setImageUrl(hcAdImage.getImageUrl());
                imageInfo.setWidth(hcAdImage.getWidth());
                imageInfo.setHeight(hcAdImage.getHeight());
                imageInfoList.add(imageInfo);
            }
        }

        builder.appLogoUrl(hcFeedAd.getAdLogo());
        builder.imageInfos(imageInfoList);
        // Action type is 1 only when the action is exactly "download"; any other value, including
        // null, gives 2.
        builder.actionType(TextUtils.equals("download", hcFeedAd.getAction()) ? 1 : 2);
        builder.clickUrl(hcFeedAd.getAdInfo());
        // A fresh request id is generated on each conversion, so two loads of the same slot get
        // different ids.
        builder.requestId(ThirdAdSdkUtils.generateThirdAdRequestId());
        builder.interceptMoveEvent(true);

        return builder.build();
    }

    /**
     * Loads without showing. The ad is shown later by `showRewardAd(context, listener,
     * adUniqueId)` using the same id.
     */
    @Override
    public void loadRewardAd(@NonNull final Context context, @NonNull final SlotInfo slotInfo,
                             @NonNull final AdRewardListener adRewardListener, @NonNull final String adUniqueId) {
        AdHCSDK.init(context);
        if (!(context instanceof Activity)) {
            if (AdHCSDK.DEBUG) {
                throw new RuntimeException("context must be activity");
            }
            adRewardListener.onError(-10003, "context must be activity");
            return;
        }
        HCRewardVideoAdNative hcRewardVideoAdNative = new HCRewardVideoAdNative();
        AdRequest.AdRequestBuilder builder = new AdRequest.AdRequestBuilder();
        builder.setAppId(slotInfo.getSlotId());
        // Reward requests carry the slot id as app id and the slot's reward tip as placement id;
        // no timeout or channel is set, unlike native and splash requests.
        builder.setPlacementId(slotInfo.getRewardTip());

        final AdRequest hcAdSlot = builder.build();
        hcRewardVideoAdNative.loadAd(hcAdSlot, new RewardVideoLoadListener() {

            @Override
            public void onError(int code, String message) {
                adRewardListener.onError(code, message);
            }

            @Override
            public void onRewardVideoAdLoad(List<RewardVideoAd2> list) {
                boolean isNull = list == null || list.isEmpty();
                if (isNull) {
                    adRewardListener.onError(-10004, "onRewardAdLoad ads is null");
                    return;
                }
                // A null first element is still stored. Conversion then receives a null ad and
                // yields a `RewardVideoAd` with only id, expiry, source key and slot id, and a
                // later `showRewardAd` for this id reports -10004.
                RewardVideoAd2 rewardVideoAd = list.get(0);
                mHCRewardVideoMap.put(adUniqueId, rewardVideoAd);
                // The loaded ad data is converted and stored so later callbacks can look it up.
                RewardVideoAd rewardAd = convertRewardVideoAd(adUniqueId, hcAdSlot.getAppId(),
                        rewardVideoAd == null ? null : rewardVideoAd.getAd());
                mRewardAdItemHashMap.put(adUniqueId, rewardAd);
                adRewardListener.onAdLoad(rewardAd);
            }
        });
    }

    /**
     * The same five `SlotInfo`-to-request mappings are repeated in `loadSplashAd`,
     * `preLoadNativeAd` and `preloadSplashAd`; the splash requests also set test mode.
     */
    @Override
    public void loadNativeAd(@NonNull final SlotInfo slotInfo, @NonNull Context context,
                             @NonNull final AdNativeListener adNativeListener) {
        AdHCSDK.init(context);
        AdRequest.AdRequestBuilder builder = new AdRequest.AdRequestBuilder();
        builder.setAppId(slotInfo.getSlotId());
        builder.setTimeoutMs(slotInfo.getTimeOut());
        builder.setAppKey(slotInfo.getAppName());
        builder.setUserAgent(slotInfo.getSdkAdType());
        builder.setChannel(slotInfo.getStrategyGroupId());

        HCNativeAdApi.loadAd(builder.build(), context, new AdLoadListener<NativeAdWrapper>() {
            @Override
            public void onAdLoaded(@NonNull List<NativeAdWrapper> nativeAdWrapperList) {
                // Only the first ad is wrapped, and the listener is attached at construction. An
                // empty list gives -10004.
                if (nativeAdWrapperList.size() > 0) {
                    HCNativeAdWrapper wrapper = new HCNativeAdWrapper(getSourceKey(), slotInfo.getSlotId(),
                            nativeAdWrapperList.get(0), adNativeListener);
                    adNativeListener.onAdLoad(wrapper);
                } else {
                    adNativeListener.onError(-10004, "load native ad is invalidate");
                }
            }

            @Override
            public void onError(int i, String s) {
                adNativeListener.onError(i, s);
            }
        });
    }

    /**
     * Shows only ads produced by this controller's native wrappers. The listener is replaced on
     * the wrapper first, so ads preloaded without a listener gain one here. Returning true means
     * the ad was handed to the wrapper, not that it was displayed.
     */
    @Override
    public boolean showNativeAd(boolean showImage, @NonNull NativeAd nativeAd, @NonNull ViewGroup container,
                                @NonNull AdNativeListener adNativeListener) {
        AdHCSDK.init(container.getContext());
        if (nativeAd instanceof HCNativeAdWrapper) {
            HCNativeAdWrapper wrapper = (HCNativeAdWrapper) nativeAd;
            wrapper.setAdNativeListener(adNativeListener);
            wrapper.showNativeAd(showImage, container);
            return true;
        }
        adNativeListener.onError(-10005,
                "ad data is invalidate. please check it");
        return false;
    }

    @Override
    public void loadSplashAd(@NonNull Activity originalContext, @NonNull final SlotInfo slotInfo,
                             @NonNull final AdSplashListener adSplashListener) {
        // The `Activity` is passed to `requestSplash` as its last argument, so splash loading
        // needs an `Activity` by signature rather than by a runtime check.
        AdHCSDK.init(originalContext);

        AdRequest.AdRequestBuilder builder = new AdRequest.AdRequestBuilder();
        // Test mode follows the same debug flag that makes the other methods throw.
        builder.setTestMode(AdHCSDK.DEBUG);
        builder.setAppId(slotInfo.getSlotId());
        builder.setTimeoutMs(slotInfo.getTimeOut());
        builder.setAppKey(slotInfo.getAppName());
        builder.setUserAgent(slotInfo.getSdkAdType());
        builder.setChannel(slotInfo.getStrategyGroupId());

        SplashAdLoader.requestSplash(builder.build(), new AdLoadListener<SplashAdController>() {
            @Override
            public void onAdLoaded(@NonNull List<SplashAdController> list) {
                if (list.size() > 0) {
                    SplashAdController splashAdController = list.get(0);

                    AbstractSplashAd splashAd = new HCSplashAdWrapper(getSourceKey(), slotInfo.getSlotId(),
                            splashAdController, adSplashListener);

                    // Monitoring data comes from the first controller. Special-style ads record
                    // the blur image and video URLs, other ads record the image URL, and nothing
                    // is recorded when the ad has no content.
                    MonitorInfo info = new MonitorInfo();
                    info.adId = splashAdController.getAd().ad_id;
                    if (splashAdController.getAd().ad_content != null) {
                        if (splashAdController.isSpecialStyle()) {
                            info.creativeUrls.add(splashAdController.getBlurImageUrl());
                            info.videoUrls.add(splashAdController.getVideoUrl());
                        } else {
                            info.creativeUrls.add(splashAdController.getImageUrl());
                        }
                    }
                    // Only the first tracking URL is recorded, labelled "other"; a null or empty
                    // list records no click URL.
                    if (splashAdController.getAd().turlList != null && !splashAdController.getAd().turlList.isEmpty()) {
                        info.clickUrls.add(Pair.create(splashAdController.getAd().turlList.get(0), "other"));
                    }
                    // The asset is attached before `onAdLoad`, so the listener already sees it
                    // when the ad is delivered.
                    splashAd.setAdAsset(info);
                    adSplashListener.onAdLoad(splashAd);
                } else {
                    adSplashListener.onError(-10004, "load native ad is invalidate");
                }
            }

            @Override
            public void onError(int i, String s) {
                adSplashListener.onError(i, s);
            }
        }, originalContext);
    }

    @Override
    public void loss(String s, double winBids) {

    }

    /**
     * Wraps every returned ad without a listener; `showNativeAd` attaches one at show time. Unlike
     * `loadNativeAd`, an empty response is delivered as an empty list rather than an error.
     */
    @Override
    public void preLoadNativeAd(@NonNull final SlotInfo slotInfo, @NonNull Context context,
                                @NonNull final IAdPreloadListener<NativeAd> adNativeListener) {
        AdHCSDK.init(context);
        AdRequest.AdRequestBuilder builder = new AdRequest.AdRequestBuilder();
        builder.setAppId(slotInfo.getSlotId());
        builder.setTimeoutMs(slotInfo.getTimeOut());
        builder.setAppKey(slotInfo.getAppName());
        builder.setUserAgent(slotInfo.getSdkAdType());
        builder.setChannel(slotInfo.getStrategyGroupId());

        HCNativeAdApi.loadAd(builder.build(), context, new AdLoadListener<NativeAdWrapper>() {
            @Override
            public void onAdLoaded(@NonNull List<NativeAdWrapper> nativeAdWrapperList) {
                List<NativeAd> convertNativeAdList = new ArrayList<>();
                for (NativeAdWrapper nativeAdWrapper : nativeAdWrapperList) {
                    HCNativeAdWrapper wrapper = new HCNativeAdWrapper(getSourceKey(),
                            slotInfo.getSlotId(), nativeAdWrapper);
                    convertNativeAdList.add(wrapper);
                }
                adNativeListener.onAdLoaded(convertNativeAdList);
            }

            @Override
            public void onError(int i, String s) {
                adNativeListener.onError(i, s);
            }
        });
    }

    /**
     * Preloads splash ads for later display. An empty response is reported with the code of
     * `AD_RESPONSE_DATA_NULL`, and each controller is wrapped without a listener for
     * `showLoadedSplash`.
     */
    @Override
    public void preloadSplashAd(@NonNull final Context context, @NonNull final SlotInfo slotInfo,
                                @NonNull final IAdPreloadListener<SplashAd> adSplashListener) {
        AdHCSDK.init(context);
        // The slot id is captured once as a final local so the callback can use it.
        final String slotId = slotInfo.getSlotId();

        AdRequest.AdRequestBuilder builder = new AdRequest.AdRequestBuilder();
        builder.setTestMode(AdHCSDK.DEBUG);
        builder.setAppId(slotId);
        builder.setTimeoutMs(slotInfo.getTimeOut());
        builder.setAppKey(slotInfo.getAppName());
        builder.setUserAgent(slotInfo.getSdkAdType());
        builder.setChannel(slotInfo.getStrategyGroupId());

        SplashAdLoader.preloadSplash(context, builder.build(), new AdLoadListener<SplashAdController>() {
            @Override
            public void onAdLoaded(@NonNull List<SplashAdController> list) {
                if (list.isEmpty()) {
                    adSplashListener.onError(HCAdError.AD_RESPONSE_DATA_NULL.getCode(),
                            "response success and list is empty");
                    return;
                }
                List<SplashAd> splashAdList = new ArrayList<>();
                for (SplashAdController splashAdController : list) {
                    SplashAd splashAd = new HCSplashAdWrapper(getSourceKey(), slotId, splashAdController);
                    splashAdList.add(splashAd);
                }
                adSplashListener.onAdLoaded(splashAdList);
            }

            @Override
            public void onError(int code, String message) {
                adSplashListener.onError(code, message);
            }
        });
    }

    /**
     * Shows only a splash wrapper that still holds a controller; anything else reports
     * `AD_DATA_IS_INVALIDATE` and nothing is shown.
     */
    @Override
    public void showLoadedSplash(@NonNull SplashAd loadAd, @NonNull ViewGroup splashContainer,
                                 @NonNull AdSplashListener adSplashListener) {
        if (loadAd instanceof HCSplashAdWrapper) {
            HCSplashAdWrapper hcSplashAd = (HCSplashAdWrapper) loadAd;
            SplashAdController splashAd = hcSplashAd.getSplashAd();
            if (splashAd != null) {
                // The listener is attached before `showSplashAdView`, so callbacks fired during
                // display reach it.
                hcSplashAd.setAdSplashListener(adSplashListener);
                loadAd.showSplashAdView(splashContainer);
                return;
            }
        }
        HCAdError hcAdError = HCAdError.AD_DATA_IS_INVALIDATE;
        adSplashListener.onError(hcAdError.getCode(), hcAdError.getMessage());
    }

    /**
     * Delegates straight to the ad's own `showSplashAdView`, whatever its type, and attaches no
     * listener.
     */
    @Override
    public void showLoadedSplash(@NonNull SplashAd loadAd, @NonNull ViewGroup splashContainer) {
        loadAd.showSplashAdView(splashContainer);
    }

    /**
     * Requires an earlier `loadFeedAd` with the same id. If either the raw ad or the converted
     * item is missing, debug builds throw, and other builds return without calling the listener.
     */
    @Override
    public void showFeedAd(@NonNull Context context, @NonNull ViewGroup mediaContainer, View creativeView,
                           @NonNull final SimpleAdFeedListener adFeedListener, @NonNull final String adUniqueId) {
        AdHCSDK.init(context);
        FeedAd2 hcFeedAd = mHCFeedAdMap.get(adUniqueId);
        if (hcFeedAd == null) {
            if (AdHCSDK.DEBUG) {
                throw new RuntimeException("hc FeedAd is null");
            }
            return;
        }
        final FeedAd feedAd = mFeedAdItemHashMap.get(adUniqueId);
        if (feedAd == null) {
            if (AdHCSDK.DEBUG) {
                throw new RuntimeException("hc feedAdItem is null");
            }
            return;
        }
        // The media container is both the click target and a creative view; `creativeView` is
        // added to the creative list only when non-null.
        List<View> clickViewList = new ArrayList<>();
        clickViewList.add(mediaContainer);
        List<View> creativeViewList = new ArrayList<>();
        creativeViewList.add(mediaContainer);
        if (creativeView != null) {
            creativeViewList.add(creativeView);
        }
        // Runs before `registerViewForInteraction`, so it comes before any show or click callback
        // the registration triggers.
        adFeedListener.notifyStartShowAd(feedAd);
        hcFeedAd.registerViewForInteraction(mediaContainer, clickViewList,
                creativeViewList, new FeedAd2.FeedAdInteractionListener() {
                    @Override
                    public void onAdShow(FeedAd2 feedAd2) {
                        adFeedListener.onAdShow(null, feedAd);
                    }

                    @Override
                    public void onAdCreativeClick(View view, String clickUrl, FeedAd2 feedAd2) {
                        // Both creative clicks and normal clicks overwrite the click URL on the
                        // shared `FeedAd`, so the latest click's URL is the one reported.
                        feedAd.setClkUrl(clickUrl);
                        adFeedListener.onAdClicked(view, feedAd);
                    }

                    @Override
                    public void onAdClicked(View view, String clickUrl, FeedAd2 feedAd2) {
                        feedAd.setClkUrl(clickUrl);
                        adFeedListener.onAdClicked(view, feedAd);
                    }
                });

        // Video callbacks are registered only for styles that `isFeedVideoStyle` accepts; the load
        // callback is ignored.
        if (isFeedVideoStyle(hcFeedAd.getShowStyle())) {
            hcFeedAd.setVideoAdListener(new FeedAd2.FeedVideoAdListener() {

                @Override
                public void onVideoLoad() {
                }

                @Override
                public void onVideoError(int errorCode, int extraCode) {
                    // The SDK's extra code is forwarded as the message string.
                    adFeedListener.onVideoError(errorCode, String.valueOf(extraCode));
                }

                @Override
                public void onVideoAdStartPlay() {
                    adFeedListener.onVideoStart();
                }

                @Override
                public void onVideoAdContinuePlay() {
                    adFeedListener.onVideoResume();
                }

                @Override
                public void onVideoAdPaused() {
                    adFeedListener.onVideoPause();
                }

                @Override
                public void onVideoAdComplete() {
                    adFeedListener.onVideoCompleted();
                }
            });
        }

        // Download callbacks are attached only when the action is exactly "download", the same
        // test that sets action type 1 in `convertFeedAd`.
        if (TextUtils.equals(hcFeedAd.getAction(), "download")) {
            hcFeedAd.setViewListener(new DownloadListener2() {

                @Override
                public void onIdle() {
                    adFeedListener.onIdle();
                }

                @Override
                public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                    adFeedListener.onDownloadActive(totalBytes, currBytes, fileName, appName);
                }

                @Override
                public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                    adFeedListener.onDownloadPaused(totalBytes, currBytes, fileName, appName);
                }

                @Override
                public void onDownloadFailed(String appName, int code, long downloadedSize, long fileSize, String packageName, String filePath) {
                    // The app name and failure code are not forwarded; only sizes, package name
                    // and file path reach the listener.
                    adFeedListener.onDownloadFailed(downloadedSize, fileSize, packageName, filePath);
                }


                @Override
                public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                    adFeedListener.onDownloadFinished(totalBytes, fileName, appName);
                }

                public void onInstalled(String fileName, String appName) {
                    adFeedListener.onInstalled(fileName, appName);
                }

            });
        }
    }

    /**
     * Shows a reward ad stored by `loadRewardAd`. Because the raw ad is removed from the map, a
     * second call with the same id reports -10004. The converted item stays in
     * `mRewardAdItemHashMap` for the show callbacks.
     */
    @Override
    public void showRewardAd(@NonNull Context context, @NonNull AdRewardListener adRewardListener, @NonNull String adUniqueId) {
        AdHCSDK.init(context);
        if (!(context instanceof Activity)) {
            if (AdHCSDK.DEBUG) {
                throw new RuntimeException("context must be activity");
            }
            adRewardListener.onError(-10003, "context must be activity");
            return;
        }
        // A new flag for each show call; it gates the reward on a prior `onAdShow` within this
        // show.
        AtomicBoolean hasAdShow = new AtomicBoolean(false);
        Activity activity = (Activity) context;
        RewardVideoAd2 rewardAd = mHCRewardVideoMap.remove(adUniqueId);
        if (rewardAd != null) {
            showRewardVideo(rewardAd, hasAdShow, adRewardListener, adUniqueId, activity);
        } else {
            adRewardListener.onError(-10004, "HCRewardVideoAd is null");
        }
    }

    /**
     * Loads and shows in one step. The raw ad is never stored in `mHCRewardVideoMap`, so
     * `showRewardAd` without a slot cannot replay it.
     */
    @Override
    public void showRewardAd(@NonNull Context context, @NonNull final SlotInfo slotInfo,
                             @NonNull final AdRewardListener adRewardListener, @NonNull final String adUniqueId) {
        AdHCSDK.init(context);
        if (!(context instanceof Activity)) {
            if (AdHCSDK.DEBUG) {
                throw new RuntimeException("context must be activity");
            }
            adRewardListener.onError(-10003,
                    "context must be activity");
            return;
        }
        AtomicBoolean hasAdShow = new AtomicBoolean(false);
        Activity activity = (Activity) context;
        HCRewardVideoAdNative hcRewardVideoAdNative = new HCRewardVideoAdNative();
        String slotId = slotInfo.getSlotId();
        AdRequest.AdRequestBuilder builder = new AdRequest.AdRequestBuilder();
        builder.setAppId(slotId);
        builder.setPlacementId(slotInfo.getRewardTip());

        AdRequest adRequest = builder.build();
        hcRewardVideoAdNative.loadAd(adRequest, new RewardVideoLoadListener() {

            @Override
            public void onError(int code, String message) {
                adRewardListener.onError(code, message);
            }

            @Override
            public void onRewardVideoAdLoad(List<RewardVideoAd2> list) {
                boolean isNull = list == null || list.isEmpty();
                if (isNull) {
                    adRewardListener.onError(-10004,
                            "onRewardAdLoad ads is null");
                    return;
                }
                RewardVideoAd2 rewardAd = list.get(0);
                HCAd ad = rewardAd.getAd();
                RewardVideoAd rewardVideo = convertRewardVideoAd(adUniqueId, slotId, ad);
                adRewardListener.onAdLoad(rewardVideo);
                // The converted ad is stored before `showRewardVideo`, because the show, click and
                // close callbacks look it up in this map by id.
                mRewardAdItemHashMap.put(adUniqueId, rewardVideo);
                showRewardVideo(rewardAd, hasAdShow, adRewardListener, adUniqueId, activity);
            }
        });
    }

    /**
     * The expiry is a fixed 45 * 60 * 1000 = 2,700,000 ms (45 minutes) after conversion,
     * independent of the slot's cache setting that feed ads use. With a null ad, only id, expiry,
     * source key and slot id are set.
     */
    private RewardVideoAd convertRewardVideoAd(String adUniqueId, String slotId, HCAd ad) {
        RewardVideoAd.Builder builder = new RewardVideoAd.Builder();
        builder.adUniqueId(adUniqueId)
                .expiredTime(System.currentTimeMillis() + 45 * 60 * 1000)
                .adSourceKey(getSourceKey())
                .slotId(slotId);
        // With no content, title and description stay empty strings and the image list stays
        // empty, but the click URL is still resolved from the ad. With content, the title comes
        // from `source`, the description from `title`, and one `ImageInfo` holds `img_1` without
        // width or height.
        if (ad != null) {
            HCAdContent adContent = ad.ad_content;
            String source = "";
            String description = "";
            final List<ImageInfo> imageInfoList = new ArrayList<>();
            if (adContent != null) {
                source = adContent.source;
                description = adContent.title;
                final String imageUrl = adContent.img_1;
                ImageInfo imageInfo = new ImageInfo();
                imageInfo.setImageUrl(imageUrl);
                imageInfoList.add(imageInfo);
            }
            String loadUrl = AdClickHandler.resolveJumpUrl(ad);
            builder.clickUrl(loadUrl)
                    .title(source)
                    .desc(description)
                    .imageInfoList(imageInfoList)
                    .requestId(ThirdAdSdkUtils.generateThirdAdRequestId())
                    .mode(6);
        }
        return builder.build();
    }

    @Override
    public void destroy(@NonNull String adUniqueId) {
        // Removes the per-id entries of both feed maps and both reward maps after the base
        // class cleanup.
        super.destroy(adUniqueId);
        mHCFeedAdMap.remove(adUniqueId);
        mHCRewardVideoMap.remove(adUniqueId);
        mFeedAdItemHashMap.remove(adUniqueId);
        mRewardAdItemHashMap.remove(adUniqueId);
    }

    /**
     * Maps a style string to a `FeedAd` mode; for example "78" gives 2 and an unknown style gives
     * 0. Style must be non-null, since a switch on a null `String` throws `NullPointerException`.
     */
    private int convertFeedAdMode(String style) {
        switch (style) {
            case "4":
            case "61":
            case "1":
            case "64":
            case "77":
                return 3;
            case "2":
            case "62":
            case "65":
            case "78":
                return 2;
            case "34":
            case "63":
            case "3":
            case "66":
            case "79":
                return 4;
            case "24":
            case "25":
            case "73":
            case "74":
            case "80":
                return 5;
            case "71":
            case "72":
            case "75":
            case "76":
                return 6;
            case "95":
            case "96":
                return 7;
            default:
                return 0;
        }
    }

    /**
     * The explicit styles are exactly those that `convertFeedAdMode` maps to modes 2, 3, 4 and 7.
     * Styles mapped to modes 5 and 6 ("24", "71" and the like) pass only if `isFeedVideoStyle`
     * accepts them.
     */
    private boolean isShowFeedStyleValid(String style) {
        return TextUtils.equals("61", style)
                || TextUtils.equals("1", style)
                || TextUtils.equals("77", style)
                || TextUtils.equals("64", style)
                || TextUtils.equals("4", style)
                || TextUtils.equals("63", style)
                || TextUtils.equals("3", style)
                || TextUtils.equals("79", style)
                || TextUtils.equals("66", style)
                || TextUtils.equals("34", style)
                || TextUtils.equals("62", style)
                || TextUtils.equals("2", style)
                || TextUtils.equals("78", style)
                || TextUtils.equals("65", style)
                || TextUtils.equals("95", style)
                || TextUtils.equals("96", style)
                || isFeedVideoStyle(style);
    }

    /**
     * The same predicate decides both feed style validity and whether `showFeedAd` attaches video
     * callbacks.
     */
    private boolean isFeedVideoStyle(String style) {
        return MediaActionLabels.isHorizontalVideo(style) || MediaActionLabels.isPortraitVideo(style);
    }

    /**
     * A null ad returns silently with no listener callback. The listener is set before
     * `showRewardVideoAd` so no event is missed. Callbacks look the converted ad up by id when
     * they fire, so after `destroy(adUniqueId)` they report null.
     */
    private void showRewardVideo(final RewardVideoAd2 rewardAd, final AtomicBoolean hasAdShow,
                                 @NonNull final AdRewardListener adRewardListener,
                                 @NonNull final String adUniqueId, Activity activity) {
        if (rewardAd == null) {
            return;
        }
        rewardAd.setListener(new RewardAdListener() {

            @Override
            public void onAdShow(HCAd hcAd) {
                // Marks that this show reached display, which the reward callback requires.
                hasAdShow.set(true);
                adRewardListener.onAdShow(null, mRewardAdItemHashMap.get(adUniqueId));
            }

            @Override
            public void onAdClick(HCAd hcAd) {
                adRewardListener.onAdClicked(null, mRewardAdItemHashMap.get(adUniqueId));
            }

            @Override
            public void onReward() {
                // 广告未回调 onAdShow 时不发放奖励
                if (!hasAdShow.get()) {
                    return;
                }
                // Clearing the flag means a repeated `onReward` with no new `onAdShow` grants
                // nothing, so at most one reward follows each show callback.
                hasAdShow.set(false);
                adRewardListener.notifyRewardByClient();
            }

            @Override
            public void onVideoComplete() {
                adRewardListener.onVideoComplete();
            }

            public void onVideoError(@NonNull HCAdError hcAdError) {
                // Video playback errors are reported through the same `onError` path as load
                // errors, using the error enum's code and message.
                adRewardListener.onError(hcAdError.getCode(), hcAdError.getMessage());
            }

            @Override
            public void onAdClose() {
                adRewardListener.onAdClosed(mRewardAdItemHashMap.get(adUniqueId));
            }

            @Override
            public void onError(int code, String message) {
                adRewardListener.onError(code, message);
            }
        });
        // Display starts only after the listener is in place.
        rewardAd.showRewardVideoAd(activity);
    }
}
