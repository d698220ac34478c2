/*
 * Bridges a mini game's ad calls to a provider that AdService builds for this program, and reports
 * ad events through MiniProgramManager. The provider is created and initialized once in the
 * constructor; the banner loader, interstitial and rewarded objects are each created on first use
 * and reused after that. Loader operations do nothing until requestAd has built the loader, and
 * four of them are posted through ThreadManager rather than run inline. The report methods share
 * createAdEvent and differ in the action code and extra fields.
 */
package com.uc.miniprogram.ad;

import android.content.Context;
import android.text.TextUtils;
import android.widget.FrameLayout;

import com.uc.miniprogram.model.MiniProgramInfo;
import com.uc.util.base.thread.ThreadManager;

import java.util.HashMap;

import app.ad.core.AdCallback;
import app.ad.core.AdCloseListener;
import app.ad.core.AdEventListener;
import app.ad.core.AdLoader;
import app.ad.core.AdProviderFactory;
import adcontext.AdContext;
import admodel.AdActionInfo;
import services.AdService;
import service.ServiceLocator;
import manager.MiniProgramManager;

public class AdManager implements AdCallback {

    private AdCloseListener rewardedAd;
    private MiniProgramInfo miniProgramInfo;
    private AdEventListener interstitialAd;
    private AdContext adContext;
    private Context context;
    private AdLoader adInstance;
    private AdProviderFactory adProvider;
    private FrameLayout adContainer;

    /**
     * context and miniProgramInfo are set before createAdProvider because it passes both to
     * AdService; adContext is not read there.
     */
    public AdManager(Context context, AdContext adContext, MiniProgramInfo miniProgramInfo) {
        this.miniProgramInfo = miniProgramInfo;
        this.context = context;
        this.adProvider = createAdProvider();
        this.adProvider.initialize(this.context);
        this.adContext = adContext;
    }
    /**
     * Missing program info gives an empty gameId and entry; callers pass their adInfo as extra and
     * the slot name from getAdSlot as adSlot.
     */
    private AdActionInfo createAdEvent(String eventId, int adType, int action, String slotId, String extra, String adInfo) {
        AdActionInfo adActionInfo = new AdActionInfo();
        MiniProgramInfo miniProgramInfo = this.miniProgramInfo;
        adActionInfo.gameId = miniProgramInfo != null ? miniProgramInfo.id : "";
        adActionInfo.entry = miniProgramInfo != null ? miniProgramInfo.entry : "";
        adActionInfo.adType = adType;
        adActionInfo.eventId = eventId;
        adActionInfo.adAction = action;
        adActionInfo.adId = slotId;
        adActionInfo.extra = extra;
        adActionInfo.adSlot = adInfo;
        return adActionInfo;
    }
    /**
     * 广告映射
     *
     * @param adType: 1-视频广告，2-Banner广告，5-插屏广告，6-开屏广告
     */
    private String getAdSlot(int adType) {
        switch (adType) {
            case 1:

                // The video slot embeds the program's appId, so appId abc gives
                // uc_minigame_ad_abc_videoad; an empty appId is reported as request_ad_strategy
                // with the game id, but the name is still built, as uc_minigame_ad__videoad.
                String appId = "";
                if (this.miniProgramInfo != null) {
                    appId = this.miniProgramInfo.appId;
                }
                if (TextUtils.isEmpty(appId)) {
                    String gameId = "";
                    if (this.miniProgramInfo != null) {
                        gameId = this.miniProgramInfo.id;
                    }
                    HashMap<String, String> map = new HashMap<>();
                    map.put("game_id", gameId);
                    MiniProgramManager.getInstance().reportEvent("request_ad_strategy", "appId is null", map);
                }

                return "uc_minigame_ad_" + appId + "_videoad";
            case 2:
                return "uc_minigame_ad_bottombanner";
            case 5:
                return "uc_minigame_ad_interstitial";
            case 6:
                return "uc_minigame_ad_splash";
            // Any other type, such as 3 or 4, maps to the literal unknown.
            default:
                return "unknown";
        }
    }

    public void pauseAdAsync() {
        if (adInstance == null) {
            return;
        }
        // Runs the loader's load() through ThreadManager with the same first argument 2 as the
        // other posted calls, so it does not run within this call.
        ThreadManager.post(2, new Runnable() {
            @Override
            public void run() {
                adInstance.load();
            }
        });
    }

    public String requestAd(Context context, String adType) {
        // The loader is built once with whatever adContainer is set at that moment, so later
        // setAdContainer calls do not reach it; the slot id comes from the loader for the given
        // type string.
        if (adInstance == null) {
            adInstance = adProvider.createAdView(context, adContext, this, adContainer);
        }
        return adInstance.getSlotId(adType);
    }

    /**
     * Hands params to the loader's onLoadSuccess asynchronously, and only once a loader exists.
     */
    public void closeAd(final String params) {
        if (adInstance == null) {
            return;
        }
        ThreadManager.post(2, new Runnable() {
            @Override
            public void run() {
                adInstance.onLoadSuccess(params);
            }
        });
    }

    public AdProviderFactory createAdProvider() {
        // Looks up AdService in ServiceLocator on each call and asks it for a provider set up for
        // this context and program.
        return ServiceLocator.get(AdService.class).createAdConfig(context, miniProgramInfo);
    }

    /**
     * Hands params to the loader's onLoadFail asynchronously, in the same way closeAd uses
     * onLoadSuccess.
     */
    public void showAd(final String params) {
        if (adInstance == null) {
            return;
        }
        ThreadManager.post(2, new Runnable() {
            @Override
            public void run() {
                adInstance.onLoadFail(params);
            }
        });
    }

    public void showInterstitialAd(Context context, String adType) {
            // Created with the context passed on the first call; later calls reuse it even when
            // they pass a different context.
            if (interstitialAd == null) {
            interstitialAd = adProvider.createInterstitial(context, adContext, this);
        }
        interstitialAd.onAdShow2(adType);
    }

    public void showRewardedAd(Context context, String adType) {
        // The rewarded object comes from the provider's createSplashAd and is reused after the
        // first call.
        if (rewardedAd == null) {
            rewardedAd = adProvider.createSplashAd(context, adContext, this);
        }
        rewardedAd.onAdLoaded(adType);
    }

    public void notifyAdStart(int autoClose, String videoId, String extra,int adType) {
        // Only video ads (type 1) reach AdService.onEvent, with autoClose as the int argument and
        // true as the flag; other types do nothing.
        if (adType == 1) {
            ServiceLocator.get(AdService.class).onEvent(
                context, autoClose, true, miniProgramInfo != null ? miniProgramInfo.id : "",
                miniProgramInfo != null ? miniProgramInfo.entry : "");
        }
    }

    public void reportAdShow(String eventId, int adType, String slotId, String adInfo) {
        // Action code 2 here; the load, click, video-end and error reports use 0, 1, 3 and 4.
        AdActionInfo adEventParam = createAdEvent(eventId, adType, 2, slotId, adInfo, getAdSlot(adType));
        MiniProgramManager.getInstance().reportAd(adEventParam);
    }

    public void reportAdVideoEnd(String eventId, int adType, String slotId, String adInfo, boolean success) {

        // For type 1 the provider event gets adType itself and the success flag, and then the
        // action-3 report also records success as isEnded.
        if (adType == 1) {
            ServiceLocator.get(AdService.class).onEvent(
                    context, adType, success, miniProgramInfo != null ? miniProgramInfo.id : "",
                    miniProgramInfo != null ? miniProgramInfo.entry : "");
        }

        AdActionInfo adEventParam = createAdEvent(eventId, adType, 3, slotId, adInfo, getAdSlot(adType));
        adEventParam.isEnded = success;
        MiniProgramManager.getInstance().reportAd(adEventParam);
    }

    public void reportAdError(String eventId, int adType, String slotId, String adInfo, String errorMessage) {
        AdActionInfo adEventParam = createAdEvent(eventId, adType, 4, slotId, adInfo, getAdSlot(adType));
        adEventParam.adErrorMessage = errorMessage;
        MiniProgramManager.getInstance().reportAd(adEventParam);
    }

    public void reportAdLoad(String eventId, int adType, String slotId, String adInfo) {
        AdActionInfo adEventParam = createAdEvent(eventId, adType, 0, slotId, adInfo, getAdSlot(adType));
        MiniProgramManager.getInstance().reportAd(adEventParam);
    }

    public void reportAdClick(String eventId, int adType, String slotId, String adInfo) {
        AdActionInfo adEventParam = createAdEvent(eventId, adType, 1, slotId, adInfo, getAdSlot(adType));
        MiniProgramManager.getInstance().reportAd(adEventParam);
    }

    /**
     * pauseAds calls the loader's onEnter and resumeAds its onExit, both inline and only when a
     * loader exists.
     */
    public void pauseAds() {
        if (adInstance != null) {
            adInstance.onEnter();
        }
    }

    public void resumeAds() {
        if (adInstance != null) {
            adInstance.onExit();
        }
    }

    public void setAdContainer(FrameLayout frameLayout) {
        adContainer = frameLayout;
    }

    public void updateAdConfig(final String params) {
        if (adInstance == null) {
            return;
        }
        // Posts params to the loader's onReport; destroyBannerAd routes here.
        ThreadManager.post(2, new Runnable() {
            @Override
            public void run() {
                adInstance.onReport(params);
            }
        });
    }

    public void hideInterstitialAd(String adId) {
        if (interstitialAd == null) {
            // Also creates the interstitial if needed, using the constructor's context, so it can
            // be the first interstitial call.
            interstitialAd = adProvider.createInterstitial(context, adContext, this);
        }
        interstitialAd.onAdClick(adId);
    }

    public void hideRewardedAd(String adId) {
        // Creates the rewarded object the same way if needed, then passes the id to onAdFailed.
        if (rewardedAd == null) {
            rewardedAd = adProvider.createSplashAd(context, adContext, this);
        }
        rewardedAd.onAdFailed(adId);
    }

    public void setAdVisibility(int visibility) {
        if (adContainer != null) {
            adContainer.setVisibility(visibility);
        }
    }

    // The names the mini program JS API (JSManager) calls; each is the same operation as the
    // method it delegates to.
    public String createBannerAd(Context context, String style) {
        // Returns the slot id, building the shared banner loader on the first call.
        return requestAd(context, style);
    }

    public void showBannerAd(String instanceId) {
        showAd(instanceId);
    }

    public void hideBannerAd(String instanceId) {
        closeAd(instanceId);
    }

    public void destroyBannerAd(String instanceId) {
        updateAdConfig(instanceId);
    }

    public void hideAllBannerAd() {
        pauseAdAsync();
    }

    public void loadInterstitialAd(Context context, String adId) {
        showInterstitialAd(context, adId);
    }

    public void showInterstitialAd(String adId) {
        // Overloads showInterstitialAd(Context, String) by argument count; this one takes only the
        // id and goes to hideInterstitialAd.
        hideInterstitialAd(adId);
    }

    public void loadRewardVideoAd(Context context, String adId) {
        showRewardedAd(context, adId);
    }

    public void showRewardVideoAd(String adId) {
        hideRewardedAd(adId);
    }

}
