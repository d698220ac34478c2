/*
 * Loads, caches, shows and destroys ads for a slot through one shared manager. The public load
 * methods check the slot. loadAd then serves a matching cached ad or falls back to loadByType,
 * which asks the AdProvider service for sources and routes results back through
 * dispatchLoadSuccess, retryOnError or notifyLoadError. Each success outside the RTB path preloads
 * a replacement into the AdCache that the manager shares with its BraraVelProvider, and native ads
 * also prefetch their images. RTB loads look up ads under a key made of the slot id plus a cache
 * item's slot id. Show methods resolve the controller for the ad's source key and wrap listeners
 * with event logging.
 */
package com.belnotec.adversdk.ad;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.bravadex.android.ad.controller.IAdController;
import com.bravadex.android.ad.data.AbstractSplashAd;
import com.bravadex.android.ad.data.ExtendMapParams;
import com.bravadex.android.ad.data.FeedAd;
import com.bravadex.android.ad.data.ImageInfo;
import com.bravadex.android.ad.data.InterstitialAd;
import com.bravadex.android.ad.data.RewardVideoAd;
import com.bravadex.android.ad.data.SlotInfo;
import com.bravadex.android.ad.export.IAd;
import com.bravadex.android.ad.export.INativeAd;
import com.bravadex.android.ad.export.IRewardVideoAd;
import com.bravadex.android.ad.listener.AdSplashListener;
import com.bravadex.android.ad.listener.SimpleAdFeedListener;
import com.bravadex.android.ad.listener.SimpleAdInterstitialListener;
import com.bravadex.android.ad.listener.SimpleAdRewardListener;
import com.belnotec.adversdk.base.service.AdType;
import com.belnotec.adversdk.export.AdEventListener;
import com.belnotec.adversdk.export.AdOutError;

import ads.AdCallback;
import ads.AdProvider;
import ads2.AdEventLogger;
import cache.AdCache;
import adcachebase.AdCacheItem;
import adcachebase.AdCacheListener;
import adload.AdLoadListener;
import cache.FeedListenerWrapper;
import service.ServiceLocator;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class BraraVelManager {

    /**
     * The JVM creates the instance only when getInstance first touches SingletonHolder, and class
     * initialization runs once.
     */
    private static final class SingletonHolder {
        public static final BraraVelManager instance = new BraraVelManager();
    }

    /**
     * Copies the holder's instance into the static field on the first call, and every later call
     * returns that same object, so all callers share one cache and one provider.
     */
    public static BraraVelManager getInstance() {
        if (instance == null) {
            instance = SingletonHolder.instance;
        }
        return instance;
    }

    private static BraraVelManager instance;
    private AdCache adCache;
    private BraraVelProvider adProvider;

    /**
     * The provider is built on the same AdCache instance that this manager reads from and preloads
     * into, so both work on one cache.
     */
    private BraraVelManager() {
        adCache = new AdCache();
        adProvider = new BraraVelProvider(adCache);
        ParallelSplashAdManager splashAdManager = new ParallelSplashAdManager();
    }

    // Images are prefetched and the next ad preloaded only when the ad did not come from an RTB load.
    private void notifyLoadSuccess(IAd adResponse, AdLoadListener callback, final Context context, SlotInfo slotInfo, AdType adType, boolean fromCache) {
        // The caller's listener is told first, before any prefetch or preload work starts.
        if (callback != null) {
            callback.onLoadSuccess(adResponse);
        }
        if (adResponse != null) {
            adResponse.toString();
        }
        // Prefetch covers every image URL of a native ad, while non-native results such as
        // interstitials go straight to the preload step.
        if (!fromCache && adResponse instanceof INativeAd) {
            INativeAd nativeAd = (INativeAd) adResponse;
            if (nativeAd != null) {
                List<ImageInfo> imageInfos = nativeAd.getImageInfos();
                if (imageInfos != null && !imageInfos.isEmpty()) {
                    for (ImageInfo imageInfo : imageInfos) {
                        String imageUrl = imageInfo.getImageUrl();
                        ServiceLocator.getService(AdCallback.class).prefetchImage(imageUrl);
                        nativeAd.getSlotId();
                    }
                }
            }
        }
        // The preload starts with a fresh empty exclusion list, so the refill excludes no source,
        // even one that failed in the load just finished.
        if (!fromCache) {
            List<String> excludes = new ArrayList<>();
            adCache.preloadAd(context, slotInfo, excludes, adType);
        }
    }

    /**
     * RTB successes pass fromCache=true, so they notify the listener but start neither an image
     * prefetch nor a cache preload.
     */
    final void dispatchRtbSuccess(IAd adResponse, AdLoadListener callback, final Context context, SlotInfo slotInfo, AdType adType) {
        notifyLoadSuccess(adResponse, callback, context, slotInfo, adType, true);
    }


    /**
     * slotInfo is not read. The listener gets a null operation plus the error's id and message,
     * and adOutError must not be null.
     */
    final void notifyLoadError(AdLoadListener callback, AdOutError adOutError, SlotInfo slotInfo) {
        if (callback != null) {
            callback.onLoadError(null, adOutError.getErorId(), adOutError.getErrorMsg());
        }
    }

    /**
     * Logs a braravel_load_ad event with the slot id, a status such as start, success, error or
     * rtb_success, and a reason such as cache or net. slotInfo must not be null.
     */
    final void reportBraraVel(String status, SlotInfo slotInfo, String reason, AdCacheItem adCacheItem) {
        AdEventLogger.logEvent("braravel_load_ad", slotInfo.getSlotId(), status, reason, adCacheItem);
    }

    /**
     * Static entry point for the load callbacks. It treats the result as a network load, so
     * fromCache=false and the success both prefetches images and preloads the next ad.
     */
    static void dispatchLoadSuccess(BraraVelManager manager, IAd adResponse, AdLoadListener callback, Context context, SlotInfo slotInfo, AdType adType) {
        manager.notifyLoadSuccess(adResponse, callback, context, slotInfo, adType, false);
    }

    // Error code -10009 ends the attempt; any other error excludes the failed source and loads again.
    static void retryOnError(BraraVelManager manager, String failedSource, int errorCode, AdLoadListener callback, List<String> excludes, Context context, SlotInfo slotInfo, AdType adType) {
        // Example: a feed load fails from source "s1" with code 5, so excludes becomes [s1] and
        // loadByType asks again. The same list object keeps growing with each retry, so every
        // failed source stays excluded.
        if (errorCode == -10009) {
            manager.notifyLoadError(callback, AdOutError.ERROR_NO_AD, slotInfo);
        } else {
            excludes.add(failedSource);
            manager.loadByType(context, slotInfo, excludes, callback, adType);
        }
    }

    /**
     * Null ads are ignored. Otherwise the controller for the ad's source key destroys the ad by
     * its unique id, and a missing controller means nothing happens.
     */
    public void destroyAd(IAd ad) {
        if (ad == null) {
            return;
        }
        IAdController controller = AdControllerManager.getController(ad.getAdSourceKey());
        if (controller != null) {
            controller.destroy(ad.getAdUniqueId());
        }
    }

    /**
     * Plain lookup by key with no type filter, unlike loadAd. loadRtbAd also uses it with
     * composite keys.
     */
    public IAd getAd(@NonNull String slotId) {
        return adCache.getAd(slotId);
    }

    /**
     * A null slot or an empty slot id fails at once with ERROR_SLOTINFO_ERROR. Banners are matched
     * in the cache as INativeAd.
     */
    public void loadBannerAd(final Context context, final SlotInfo slotInfo, final AdLoadListener callback) {
        if (slotInfo == null || TextUtils.isEmpty(slotInfo.getSlotId())) {
            notifyLoadError(callback, AdOutError.ERROR_SLOTINFO_ERROR, slotInfo);
            return;
        }
        loadAd(context, slotInfo, callback, AdType.BANNERAD, INativeAd.class);
    }

    /**
     * Starts one network load by ad type. Feed and banner ask the AdProvider service to fetch
     * through a BraraVelProvider callback and retry through retryOnError. Interstitial and reward
     * first request the slot's source list and then run a provider load chain. Any other ad type
     * starts no request and calls no listener.
     */
    public void loadByType(final Context context, final SlotInfo slotInfo, final List<String> excludes, final AdLoadListener callback, final AdType adType) {
        String slotId = slotInfo.getSlotId();
        switch (adType) {
            case FEEDAD:
                // Feed loads wrap the listener in BraraVelLoadCallback and banners use
                // BraraVelFallbackLoadCallback, but both report back through the same success and
                // retry logic.
                BraraVelProvider adProvider = this.adProvider;
                ServiceLocator.getService(AdProvider.class).fetchWithCallback(context, AdType.FEEDAD, slotInfo, excludes, new BraraVelLoadCallback(adProvider, new AdLoadListener() {

                    @Override
                    public void onLoadSuccess(Object ad) {
                        INativeAd adResponse = (INativeAd) ad;
                        dispatchLoadSuccess(BraraVelManager.this, adResponse, callback, context, slotInfo, adType);
                    }

                    @Override
                    public void onLoadError(String operation, int errorCode, String errorMsg) {
                        retryOnError(BraraVelManager.this, operation, errorCode, callback, excludes, context, slotInfo, adType);
                    }
                }, context, slotInfo));
                break;
            case BANNERAD:
                BraraVelProvider bannerProvider = this.adProvider;
                ServiceLocator.getService(AdProvider.class).fetchWithCallback(context, AdType.BANNERAD, slotInfo, excludes, new BraraVelFallbackLoadCallback(bannerProvider, new AdLoadListener() {

                    @Override
                    public void onLoadSuccess(Object ad) {
                        INativeAd adResponse = (INativeAd) ad;
                        dispatchLoadSuccess(BraraVelManager.this, adResponse, callback, context, slotInfo, adType);
                    }

                    @Override
                    public void onLoadError(String operation, int errorCode, String errorMsg) {
                        retryOnError(BraraVelManager.this, operation, errorCode, callback, excludes, context, slotInfo, adType);
                    }
                }, context, slotInfo));
                break;
            case INTERSTITIALAD:
                // The result is a LinkedList of source infos for the slot. A null or empty list
                // fails with ERROR_SLOTINFO_ERROR and is not retried.
                ServiceLocator.getService(AdProvider.class).requestAd(slotInfo, new AdProvider.ResultCallback() {
                    @Override
                    public void onReceiveValue(Object value) {
                        LinkedList slotAdInfos = (LinkedList) value;
                        if (slotAdInfos != null && !slotAdInfos.isEmpty()) {
                            // context is cast to Activity, so interstitial network loads need an
                            // Activity context. Chain failures are mapped to ERROR_NO_AD by
                            // InterstitialLoadCallback.
                            BraraVelManager.this.adProvider.loadInterstitialChain((Activity) context, slotInfo, slotAdInfos, new InterstitialLoadCallback(BraraVelManager.this, slotInfo, callback, context, adType));
                        } else {
                            notifyLoadError(callback, AdOutError.ERROR_SLOTINFO_ERROR, slotInfo);
                        }
                    }
                });
                break;
            case REWARDVIDEO:
                ServiceLocator.getService(AdProvider.class).requestAd(slotInfo, new AdProvider.ResultCallback() {
                    @Override
                    public void onReceiveValue(Object value) {
                        LinkedList slotAdInfos = (LinkedList) value;
                        if (slotAdInfos != null && !slotAdInfos.isEmpty()) {
                            // As in the interstitial case, this needs an Activity context, and
                            // chain failures end as ERROR_NO_AD.
                            BraraVelManager.this.adProvider.loadRewardChain((Activity) context, slotInfo, slotAdInfos, new RewardLoadCallback(BraraVelManager.this, slotInfo, callback, context, adType));
                        } else {
                            notifyLoadError(callback, AdOutError.ERROR_SLOTINFO_ERROR, slotInfo);
                        }
                    }
                });
                break;
        }
    }

    public void loadFeedAd(Context context, SlotInfo slotInfo, AdLoadListener callback) {
        if (slotInfo == null || TextUtils.isEmpty(slotInfo.getSlotId())) {
            notifyLoadError(callback, AdOutError.ERROR_SLOTINFO_ERROR, slotInfo);
            return;
        }
        loadAd(context, slotInfo, callback, AdType.FEEDAD, INativeAd.class);
    }

    /**
     * Interstitials are matched in the cache as InterstitialAd, and a network load later needs an
     * Activity context.
     */
    public void loadInterstitialAd(Context context, SlotInfo slotInfo, AdLoadListener callback) {
        if (slotInfo == null || TextUtils.isEmpty(slotInfo.getSlotId())) {
            notifyLoadError(callback, AdOutError.ERROR_SLOTINFO_ERROR, slotInfo);
            return;
        }
        loadAd(context, slotInfo, callback, AdType.INTERSTITIALAD, InterstitialAd.class);
    }

    /**
     * Reward ads are matched in the cache by IRewardVideoAd and, like interstitials, need an
     * Activity context for a network load.
     */
    public void loadRewardVideoAd(Context context, SlotInfo slotInfo, AdLoadListener callback) {
        if (slotInfo == null || TextUtils.isEmpty(slotInfo.getSlotId())) {
            notifyLoadError(callback, AdOutError.ERROR_SLOTINFO_ERROR, slotInfo);
            return;
        }
        loadAd(context, slotInfo, callback, AdType.REWARDVIDEO, IRewardVideoAd.class);
    }

    /**
     * Checks the cache first: a hit is returned at once, and a miss loads from the network with an
     * empty exclusion list. A start event is always logged first, then success or error tagged
     * cache or net.
     */
    private <T extends IAd> void loadAd(Context context, SlotInfo slotInfo, AdLoadListener callback, AdType adType, Class<T> clazz) {
        adType.ordinal();
        reportBraraVel("start", slotInfo, "", null);
        final IAd ad = this.adCache.getCachedAd(slotInfo.getSlotId(), clazz);
        if (ad != null) {
            ad.toString();

            // The request's extra params replace those on the cached ad for each concrete type it
            // matches, so a reused ad carries the current request's params. A null extra map keeps
            // the old ones.
            final ExtendMapParams extendMapParams = slotInfo.getExtraParams();
            if (ad instanceof FeedAd) {
                FeedAd feedAd = (FeedAd) ad;
                if (extendMapParams != null) {
                    feedAd.setExtendMapParams(extendMapParams);
                }
            }
            if (ad instanceof RewardVideoAd) {
                RewardVideoAd rewardVideoAd = (RewardVideoAd) ad;
                if (extendMapParams != null) {
                    rewardVideoAd.setExtendMapParams(extendMapParams);
                }
            }
            if (ad instanceof InterstitialAd) {
                InterstitialAd interstitialAd = (InterstitialAd) ad;
                if (extendMapParams != null) {
                    interstitialAd.setExtendMapParams(extendMapParams);
                }
            }

            if (ad instanceof AbstractSplashAd) {
                AbstractSplashAd splashAd = (AbstractSplashAd) ad;
                if (extendMapParams != null) {
                    splashAd.setExtendMapParams(extendMapParams);
                }
            }

            // fromCache=false here even though the ad came from the cache, so using a cached ad
            // preloads its replacement and prefetches native images.
            notifyLoadSuccess(ad, callback, context, slotInfo, adType, false);
            AdCacheItem adCacheItem = new AdCacheItem();
            adCacheItem.index = ad.getAdSourceKey();
            adCacheItem.slotId = ad.getSlotId();
            reportBraraVel("success", slotInfo, "cache", adCacheItem);
            return;
        }

        List<String> keys = new ArrayList<>();
        // This wrapper sits between loadByType and the caller. Retries and dispatchLoadSuccess
        // call it, and it forwards to the real callback before logging.
        loadByType(context, slotInfo, keys, new AdLoadListener() {
            @Override
            public void onLoadSuccess(Object ad) {
                if (callback != null) {
                    callback.onLoadSuccess(ad);
                }
                // Null or non-IAd results still reach the caller but skip logging, show and the
                // follow-up load.
                if (ad == null || !(ad instanceof IAd)) {
                    return;
                }

                IAd anAd = (IAd) ad;
                AdCacheItem adCacheItem = new AdCacheItem();
                adCacheItem.index = anAd.getAdSourceKey();
                adCacheItem.slotId = anAd.getSlotId();
                reportBraraVel("success", slotInfo, "net", adCacheItem);

                AdProvider rtbProvider = ServiceLocator.getService(AdProvider.class);
                rtbProvider.show(context, slotInfo, anAd);
                // Composite key: for example, slot "feed1" with ad slot "x9" gives "feed1x9".
                // loadRtbAd builds the same kind of key from slotInfo and an AdCacheItem when it
                // looks up the cache.
                String key = slotInfo.getSlotId() + anAd.getSlotId();
                AdProvider service = ServiceLocator.getService(AdProvider.class);
                service.load(context, adType, slotInfo, key);
            }

            @Override
            public void onLoadError(String operation, int errorCode, String errorMsg) {
                // The operation is dropped and null is passed instead, and the error is logged
                // with no cache item.
                if (callback != null) {
                    callback.onLoadError(null, errorCode, errorMsg);
                }
                reportBraraVel("error", slotInfo, "net", null);
            }
        }, adType);
    }

    /**
     * Validation checks adCacheItem.slotId, not the slot's own id, and a failure reports
     * ERROR_SLOTINFO_ERROR.
     */
    public void loadRtbAd(Context context, AdType adType, @NonNull SlotInfo slotInfo, @NonNull AdCacheItem adCacheItem, AdLoadListener callback) {
        if (slotInfo == null || adCacheItem == null || TextUtils.isEmpty(adCacheItem.slotId)) {
            notifyLoadError(callback, AdOutError.ERROR_SLOTINFO_ERROR, slotInfo);
            return;
        }

        reportBraraVel("rtb_start", slotInfo, "", null);

        String slotId = slotInfo.getSlotId();
        String slotId1 = adCacheItem.slotId;
        // The outer slot id comes first, then the item's slot id, for example "feed1" + "x9",
        // matching the key built after a network success in loadAd.
        final String key = slotId + slotId1;

        IAd ad = adCache.getAd(key);
        if (ad == null) {
            adType.name();
            // Only banner and feed have RTB loaders. Any other type logs rtb_start but neither
            // loads nor calls the listener.
            switch (adType) {
                case BANNERAD:
                    adProvider.loadBanner(context, slotInfo, adCacheItem, new RtbLoadCallback(this, slotInfo, adCacheItem, callback, context, adType));
                    break;
                case FEEDAD:
                    adProvider.loadFeed(context, slotInfo, adCacheItem, new RtbLoadCallback2(this, slotInfo, adCacheItem, callback, context, adType));
                    break;
                default:
                    break;
            }
        } else {
            adType.name();
            ad.toString();
            // A cached RTB ad goes through dispatchRtbSuccess, so nothing is prefetched or
            // preloaded.
            dispatchRtbSuccess(ad, callback, context, slotInfo, adType);
            AdCacheItem adCacheItemn = new AdCacheItem();
            adCacheItemn.index = ad.getAdSourceKey();
            adCacheItemn.slotId = ad.getSlotId();
            reportBraraVel("rtb_success", slotInfo, "cache", adCacheItemn);
        }
    }

    public void putAd(@NonNull String slotId, @NonNull INativeAd ad) {
        adCache.putAd(slotId, ad);
    }

    public void recordAdStat(String event, AdCacheItem adCacheItem) {
        ServiceLocator.getService(AdProvider.class).bind(event, adCacheItem);
    }

    public void removeAd(@NonNull String slotId) {
        adCache.removeAd(slotId);
    }

    /**
     * A null ad returns without calling the listener. The controller is resolved by source key
     * through a callback, and a failure there goes to listener.onError.
     */
    public void showFeedAd(final Context context, final INativeAd inativeAd, final ViewGroup group, final View view, final SimpleAdFeedListener listener) {
        if (inativeAd == null) {
            return;
        }
        int adSourceKey = inativeAd.getAdSourceKey();
        AdControllerManager.loadController(adSourceKey, context, new AdCacheListener() {
            @Override
            public void onReady(@NonNull String event, IAdController controller) {
                controller.showFeedAd(context, group, view, new FeedListenerWrapper(listener), inativeAd.getAdUniqueId());
            }

            @Override
            public void onError(@NonNull String event, int errorCode, @NonNull String message) {
                listener.onError(errorCode, message);
            }
        });
    }

    /**
     * There is no null check here, unlike showFeedAd, so ad must not be null. The listener is
     * wrapped so show and click events are logged with the ad's source key, slot id and placement
     * id.
     */
    public void showInterstitialAd(final Context context, final ViewGroup group, final View view, final InterstitialAd ad, final SimpleAdInterstitialListener listener) {
        int sourceKey = ad.getAdSourceKey();
        AdControllerManager.loadController(sourceKey, context, new AdCacheListener() {
            @Override
            public void onReady(@NonNull String event, IAdController controller) {
                controller.showInterstitialAd(context, group, view, new StatInterstitialListener(listener).setSourceKey(ad.getAdSourceKey()).setSlotId(ad.getSlotId()).setPlacementId(ad.getPlacementId()), ad.getAdUniqueId());
            }

            @Override
            public void onError(@NonNull String event, int errorCode, @NonNull String message) {
                listener.onError(errorCode, message);
            }
        });
    }

    /**
     * ad must not be null. The listener is wrapped in StatRewardListener, which logs show, click,
     * skip, completion and close together with the reward state.
     */
    public void showRewardAd(final Context context, final IRewardVideoAd ad, final SimpleAdRewardListener listener) {
        int sourceKey = ad.getAdSourceKey();
        AdControllerManager.loadController(sourceKey, context, new AdCacheListener() {
            @Override
            public void onError(@NonNull String event, int errorCode, @NonNull String message) {
                listener.onError(errorCode, message);
            }

            @Override
            public void onReady(@NonNull String event, IAdController controller) {
                StatRewardListener adRewardListener = new StatRewardListener(listener).setSourceKey(ad.getAdSourceKey()).setSlotId(ad.getSlotId()).setPlacementId(ad.getPlacementId());
                controller.showRewardAd(context, adRewardListener, ad.getAdUniqueId());
            }
        });
    }


    /**
     * slotInfo must not be null because the start event reads its id. Only splashListener hears
     * about an empty source list, while splashEventListener goes only to the provider's splash
     * chain.
     */
    public void loadSplashAd(final Activity activity, final SlotInfo slotInfo, final AdEventListener splashEventListener, final AdSplashListener splashListener) {
        reportBraraVel("start", slotInfo, "", null);
        ServiceLocator.getService(AdProvider.class).requestAd(slotInfo, new AdProvider.ResultCallback() {
            @Override
            public void onReceiveValue(Object value) {
                LinkedList slotAdInfos = (LinkedList) value;
                if (slotAdInfos == null || slotAdInfos.isEmpty()) {
                    AdOutError adOutError = AdOutError.ERROR_SLOTINFO_ERROR;
                    if (splashListener != null) {
                        splashListener.onError(adOutError.getErorId(), adOutError.getErrorMsg());
                    }
                    return;
                }

                SplashLoadCallback callback = new SplashLoadCallback(new LoadContext(BraraVelManager.this, slotInfo), splashListener);
                BraraVelManager.this.adProvider.loadSplashChain(activity, slotInfo, splashEventListener, slotAdInfos, callback);
            }
        });
    }

    /**
     * The manager and slot a splash load reports its outcome for.
     */
    static final class LoadContext {
        final BraraVelManager owner;
        final SlotInfo slotInfo;

        LoadContext(BraraVelManager owner, SlotInfo slotInfo) {
            this.owner = owner;
            this.slotInfo = slotInfo;
        }
    }
}
