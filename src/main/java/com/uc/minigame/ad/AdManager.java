/*
 * Owns the ad helpers of one mini game and reports ad lifecycle events for it. The constructor
 * gets a factory from the service locator. Banner, interstitial, video and splash helpers are
 * created from that factory on first use and then reused. Video notifications do nothing before
 * the video ad exists and are posted through ThreadManager with type 2. The report methods other
 * than reportAdEvent fill a ResourceDetail with the game's id and entry, a status code and the
 * slot id from getAdSlotId, then send it through MiniGameLauncher.
 */
package com.uc.minigame.ad;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import com.bravadex.android.ad.listener.AdSplashListener;
import com.belnotec.adversdk.export.AdEventListener;
import com.uc.minigame.model.MiniGameInfo;
import com.uc.util.base.thread.ThreadManager;

import java.util.HashMap;

import ad.base.AdContext;
import ad.base.AdDismissListener;
import ad.base.MiniGameAdBridge;
import ad.base.JsRouteRegistrar;
import ad.base.JsRouteRegistry;
import ad.base.SplashAdLoader;
import ad.base.MiniGameAdFactory;
import ad.bridge.JsCallback;
import download3.ResourceDetail;
import app.core2.MiniGameLauncher;
import service.AdServiceProvider;
import service.ServiceLocator;

public class AdManager implements AdContext {

    private MiniGameAdFactory adProvider;
    private JsRouteRegistry bannerAd;
    private JsRouteRegistrar interstitialAd;
    private MiniGameAdBridge videoAd;
    private SplashAdLoader splashAd;

    private Context context;
    private JsCallback jsCallback;
    private MiniGameInfo gameInfo;

    private FrameLayout adContainer;

    public AdManager(Context context, JsCallback jsCallback, MiniGameInfo gameInfo) {
        this.gameInfo = gameInfo;
        this.context = context;

        adProvider = createAdProvider();
        adProvider.initialize(context);

        this.jsCallback = jsCallback;
    }

    /**
     * Places the ad data in ResourceDetail fields: the path in packageName, the ad type in
     * versionCode, adId in filePath, uid in mimeType and the json argument in md5. A null gameInfo
     * leaves the game id and entry empty.
     */
    private ResourceDetail buildReport(String path, int adType, int status, String adId, String uid, String json) {
        ResourceDetail detail = new ResourceDetail();
        detail.primary = gameInfo != null ? gameInfo.gameId : "";
        detail.secondary = gameInfo != null ? gameInfo.entry : "";
        detail.versionCode = adType;
        detail.packageName = path;
        detail.status = status;
        detail.filePath = adId;
        detail.mimeType = uid;
        detail.md5 = json;
        return detail;
    }

    /**
     * Maps an ad type to a slot id. Type 1 gives a per-app video slot built from appId, types 2, 5
     * and 6 give fixed banner, interstitial and splash slots, and any other type gives "unknown".
     * For example, appId "g1" yields a slot id ending in "_g1_videoad".
     */
    private String getAdSlotId(int adType) {
        String adId = "unknown";
        switch (adType) {
            case 1:
                String key = gameInfo != null ? gameInfo.appId : "";
                // An empty appId is reported as a "request_ad_strategy" event carrying the game
                // id, but the slot id is still built, ending in "__videoad".
                if (TextUtils.isEmpty(key)) {
                    String gameId = gameInfo != null ? gameInfo.gameId : "";
                    if (TextUtils.isEmpty(key)) {
                        HashMap<String, String> map = new HashMap<>();
                        map.put("game_id", gameId);
                        MiniGameLauncher.getInstance().reportEvent("request_ad_strategy", "appId is null", map);
                    }
                }
                adId = "uc_minigame_ad_" + key + "_videoad";
                break;
            case 2:
                adId = "uc_minigame_ad_bottombanner";
                break;
            case 5:
                adId = "uc_minigame_ad_interstitial";
                break;
            case 6:
                adId = "uc_minigame_ad_splash";
                break;
        }
        return adId;
    }

    public void preloadVideoAd() {
        // Does nothing until getVideoAdData has created the video ad.
        if (videoAd == null) {
            return;
        }

        // The video ad call runs in a runnable posted through ThreadManager with type 2, not on
        // the caller's thread.
        ThreadManager.post(2, new Runnable() {
            @Override
            public void run() {
                videoAd.destroy();
            }
        });
    }

    public String getVideoAdData(Context context, String gameId) {
        if (videoAd == null) {
            // The first call creates the video ad with the current adContainer, so setAdContainer
            // must come before it for the ad to receive that container.
            videoAd = adProvider.createAdView(context, jsCallback, this, adContainer);
        }
        return videoAd.getSlotId(gameId);
    }

    public void notifyVideoAdError(String adId) {
        if (videoAd == null) {
            return;
        }

        ThreadManager.post(2, new Runnable() {
            @Override
            public void run() {
                videoAd.onAdLoaded(adId);
            }
        });
    }

    /**
     * Called from the constructor, so it relies on context and gameInfo already being set;
     * jsCallback is still null at that point.
     */
    public MiniGameAdFactory createAdProvider() {
        return ServiceLocator.get(AdServiceProvider.class).createAdFactory(context, gameInfo);
    }

    public void notifyVideoAdClick(String adId) {
        if (videoAd == null) {
            return;
        }

        ThreadManager.post(2, new Runnable() {
            @Override
            public void run() {
                videoAd.onAdShow(adId);
            }
        });
    }

    public void loadInterstitialAd(Context context, String gameId) {
        // Load and show share one lazily created registrar, so either call may come first; the
        // banner methods follow the same pattern.
        if (interstitialAd == null) {
            interstitialAd = adProvider.createJsRegistrar(context, jsCallback, this);
        }
        interstitialAd.registerRoute(gameId, null);
    }

    public void loadBannerAd(Context context, String gameId) {
        if (bannerAd == null) {
            bannerAd = adProvider.createJsRegistry(context, jsCallback, this);
        }
        bannerAd.addRoute(gameId, null);
    }

    /**
     * Reports to the ad service only when uid is 1, always with true and the game's id and entry;
     * any other value does nothing.
     */
    public void reportAdEvent(int adType, String path, String adId, int uid) {
        if (uid == 1) {
            ServiceLocator.get(AdServiceProvider.class).reportAd(context, adType, true,
                    gameInfo != null ? gameInfo.gameId : "",
                    gameInfo != null ? gameInfo.entry : "");
        }
    }

    public void reportAdLoaded(String path, int adType, String adId, String uid, String md5) {
        // Status 2 marks a loaded ad; the request, shown, closed and error reports use 0, 1, 3 and
        // 4.
        ResourceDetail detail = buildReport(path, adType, 2, adId, uid, getAdSlotId(adType));
        MiniGameLauncher.getInstance().sendReport(detail);
    }

    public void reportAdClosed(String path, int adType, String adId, String uid, boolean idx, String md5) {
        // Type 1 closes also go to the ad service with idx passed through, and idx is stored in
        // detail.checked as well.
        if (adType == 1) {
            ServiceLocator.get(AdServiceProvider.class).reportAd(context, adType, idx,
                    gameInfo != null ? gameInfo.gameId : "",
                    gameInfo != null ? gameInfo.entry : "");
        }

        ResourceDetail detail = buildReport(path, adType, 3, adId, uid, getAdSlotId(adType));
        detail.checked = idx;
        MiniGameLauncher.getInstance().sendReport(detail);
    }

    public void reportAdError(String path, int adType, String adId, String uid, String md5) {
        ResourceDetail detail = buildReport(path, adType, 4, adId, uid, getAdSlotId(adType));
        // The error report keeps its md5 argument in extra, while the md5 field holds the slot id.
        detail.extra = md5;
        MiniGameLauncher.getInstance().sendReport(detail);
    }

    public void reportAdRequest(String path, int adType, String adId, String uid) {
        ResourceDetail detail = buildReport(path, adType, 0, adId, uid, getAdSlotId(adType));
        MiniGameLauncher.getInstance().sendReport(detail);
    }

    public void reportAdShown(String path, int adType, String adId, String uid, String md5) {
        ResourceDetail detail = buildReport(path, adType, 1, adId, uid, getAdSlotId(adType));
        MiniGameLauncher.getInstance().sendReport(detail);
    }

    public void pauseVideoAd() {
        if (videoAd != null) {
            videoAd.onShow();
        }
    }

    public void resumeVideoAd() {
        if (videoAd != null) {
            videoAd.onClose();
        }
    }

    public void setAdContainer(FrameLayout adContainer) {
        this.adContainer = adContainer;
    }

    public void notifyVideoAdReward(String adId) {
        if (videoAd == null) {
            return;
        }

        ThreadManager.post(2, new Runnable() {
            @Override
            public void run() {
                videoAd.onAdClick(adId);
            }
        });
    }

    public void showInterstitialAd(String gameId) {
        if (interstitialAd == null) {
            interstitialAd = adProvider.createJsRegistrar(context, jsCallback, this);
        }
        interstitialAd.unregisterRoute(gameId, null);
    }

    public void showBannerAd(String gameId) {
        if (bannerAd == null) {
            bannerAd = adProvider.createJsRegistry(context, jsCallback, this);
        }
        bannerAd.removeRoute(gameId, null);
    }

    /**
     * The splash loader is created once with the first dismiss listener, and later calls reuse it
     * without passing on their own dismiss listener. The event and splash listeners are passed to
     * every load.
     */
    public void showSplashAd(AdSplashListener adSplashListener, AdEventListener adEventListener,
                             AdDismissListener adDismissListener) {
        if (splashAd == null) {
            splashAd = adProvider.createSplashLoader(context, jsCallback, this, adDismissListener);
        }
        splashAd.loadSplashAd(context, adEventListener, adSplashListener);
    }

    /**
     * Changes only the container view; the call is ignored while no container has been set.
     */
    public void setAdVisibility(int visibility) {
        View container = adContainer;
        if (container != null) {
            container.setVisibility(visibility);
        }
    }
}
