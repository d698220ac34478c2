/*
 * Ad factory for the TT SDK that builds mini-game ad adapters. Each create method picks one id
 * from adInfo and reads a default code id for its ad kind. It then records an AdCacheItem with
 * count 1 under that id through the BraraVelManager from AdDelegateHolder, and returns a new
 * adapter built with the same id. Interstitial uses the placement id, reward video the scene id,
 * banner the game id and splash the app id. initialize only starts the AppCore network module, and
 * reportAdIds sends all four ids together.
 */
package app.ad;

import android.content.Context;
import android.widget.FrameLayout;

import ad.base.AdContext;
import ad.base.AdDismissListener;
import ad.base.MiniGameAdBridge;
import ad.base.MiniGameAdFactory;
import ad.base.MiniGameAlnoLix;
import ad.base.JsRouteRegistrar;
import ad.base.JsRouteRegistry;
import ad.base.SplashAdLoader;
import ad.bridge.JsCallback;
import adcachebase.AdCacheItem;
import app.ads.delegate.AdDelegateHolder;
import app.core.AppCore;
import com.belnotec.adversdk.ad.BraraVelManager;
import com.belnotec.adversdk.export.AdSDKType;
import com.uc.minigame.ad.braravel.InterstitialAdapter;
import com.uc.minigame.ad.braravel.MixedBannerAdController;
import com.uc.minigame.ad.braravel.RewardVideoAdapter;
import com.uc.minigame.ad.braravel.SplashAdapter;
import com.uc.minigame.ad.splash.SplashConstants;
import com.uc.minigame.ad.splash.SplashSizeUtils;

public class TtAdProvider extends MiniGameAdFactory {

    public TtAdProvider(MiniGameAdFactory.AdInfo info) {
        super(info);
    }

    @Override
    public void initialize(Context context) {
        AppCore.getInstance().getNetworkModule().init();
    }

    @Override
    public JsRouteRegistrar createJsRegistrar(Context context, JsCallback jsCallback, AdContext sharedData) {
        // The placement id is both the key for the stat record and the id handed to
        // InterstitialAdapter, so the two stay the same value.
        final String securityDomain = adInfo.getPlacementId();
        BraraVelManager braraVelManager = AdDelegateHolder.getInstance().getBraraVelManager();
        // The code id comes from the AppCore init params under the interstitial key, and the cast
        // throws ClassCastException if that value is not a String.
        String codeId = (String) AppCore.getInstance().getInitParams().get("default_interstitial_id");
        AdCacheItem adCacheItem = new AdCacheItem();
        adCacheItem.sdkId = AdSDKType.TT.getSdkId();
        adCacheItem.count = 1;
        adCacheItem.codeId = codeId;
        // The stat is recorded before the adapter is built, so it is sent even if adapter
        // construction then fails.
        braraVelManager.recordAdStat(securityDomain, adCacheItem);
        return new InterstitialAdapter(context, jsCallback, securityDomain, sharedData);
    }

    @Override
    public JsRouteRegistry createJsRegistry(Context context, JsCallback jsCallback, AdContext sharedData) {
        // Reward video is keyed by the scene id, unlike the placement id used for interstitials.
        final String securityDomain = adInfo.getSceneId();
        BraraVelManager braraVelManager = AdDelegateHolder.getInstance().getBraraVelManager();
        String codeId = AppCore.getInstance().getInitParams().get("default_reward_video_id");
        AdCacheItem adCacheItem = new AdCacheItem();
        adCacheItem.sdkId = AdSDKType.TT.getSdkId();
        adCacheItem.count = 1;
        adCacheItem.codeId = codeId;
        braraVelManager.recordAdStat(securityDomain, adCacheItem);
        return new RewardVideoAdapter(context, jsCallback, securityDomain, sharedData);
    }

    @Override
    public MiniGameAdBridge createAdView(Context context, JsCallback jsCallback, AdContext sharedData, final FrameLayout containerLayout) {
        // The banner controller takes the id as its last argument, after the container layout and
        // shared data.
        final String securityDomain = adInfo.getGameId();
        BraraVelManager braraVelManager = AdDelegateHolder.getInstance().getBraraVelManager();
        String codeId = AppCore.getInstance().getInitParams().get("default_banner_id");
        AdCacheItem adCacheItem = new AdCacheItem();
        adCacheItem.sdkId = AdSDKType.TT.getSdkId();
        adCacheItem.count = 1;
        adCacheItem.codeId = codeId;
        braraVelManager.recordAdStat(securityDomain, adCacheItem);
        return new MixedBannerAdController(context, jsCallback, containerLayout, sharedData, securityDomain);
    }

    @Override
    public SplashAdLoader createSplashLoader(Context context, JsCallback jsCallback, AdContext sharedData, AdDismissListener dismissListener) {
        final String securityDomain = adInfo.getAppId();
        BraraVelManager braraVelManager = AdDelegateHolder.getInstance().getBraraVelManager();
        // Splash ads take their code id from SplashConstants (the "default_splash_id" init parameter, read once).
        String codeId = SplashConstants.defaultSplashId;
        AdCacheItem adCacheItem = new AdCacheItem();
        adCacheItem.sdkId = AdSDKType.TT.getSdkId();
        adCacheItem.count = 1;
        adCacheItem.codeId = codeId;
        SplashSizeUtils.getContainerSize(context);
        braraVelManager.recordAdStat(securityDomain, adCacheItem);
        // SplashAdapter gets neither the JsCallback nor the dismiss listener, only the context,
        // the shared data and the app id.
        return new SplashAdapter(context, sharedData, securityDomain);
    }

    /**
     * Passes the four adInfo ids to MiniGameAlnoLix.requestAdSlots in scene, game, placement, app
     * order.
     */
    public void reportAdIds() {
        MiniGameAlnoLix.requestAdSlots(adInfo.getSceneId(), adInfo.getGameId(),
                adInfo.getPlacementId(), adInfo.getAppId());
    }
}
