/*
 * Builds the TT-backed ad objects for a mini program. Each of the three create methods reads its
 * slot id from adInfo and a fallback code id from the init params, registers an AdCacheItem for
 * that slot with BraraVelManager, then returns a provider or manager bound to the same slot. The
 * registration comes before construction in every create method, so each one keeps that order.
 * initialize starts the core ad module, and preloadAds hands all four slot ids to
 * AdRequestStrategy in one call.
 */
package ads3;

import miniprogram.core.MiniProgramCore;

import android.content.Context;
import android.widget.FrameLayout;

import com.belnotec.adversdk.ad.BraraVelManager;
import com.belnotec.adversdk.export.AdSDKType;
import com.uc.miniprogram.ad.braravel.InterstitialAdProvider;
import com.uc.miniprogram.ad.braravel.MixedBannerAdManager;
import com.uc.miniprogram.ad.braravel.RewardVideoAdProvider;

import app.ad.core.AdCallback;
import app.ad.core.AdCloseListener;
import app.ad.core.AdEventListener;
import app.ad.core.AdLoader;
import app.ad.core.AdProviderFactory;
import app.ad.core.AdRequestStrategy;

import adcontext.AdContext;

import app.ads.delegate.AdDelegateHolder;

import adcachebase.AdCacheItem;

public class TtAdProvider extends AdProviderFactory {

    public TtAdProvider(AdInfo adInfo) {
        super(adInfo);
    }

    /**
     * Returns a RewardVideoAdProvider on the reward video slot, with default_reward_video_id as
     * the fallback code id.
     */
    @Override
    public AdCloseListener createSplashAd(Context context, AdContext adContext,
                                          AdCallback adCallback) {
        String slotId = adInfo.getRewardVideoSlotId();
        AdDelegateHolder.getInstance();
        BraraVelManager braraVelManager = BraraVelManager.getInstance();
        // The cast throws ClassCastException if the stored value is not a String.
        String defaultSlotId = (String) MiniProgramCore.getInstance().getInitParams().get("default_reward_video_id");
        AdCacheItem item = new AdCacheItem();
        item.sdkId = AdSDKType.TT.getSdkId();
        // Fallback entry for this slot: TT SDK, count 1, code id from config; bound to the slot
        // (recordAdStat, as the mini-game TtAdProvider does) before the provider is built.
        item.count = 1;
        item.codeId = defaultSlotId;
        braraVelManager.recordAdStat(slotId, item);
        return new RewardVideoAdProvider(context, adContext, slotId, adCallback);
    }

    /**
     * Same sequence as createSplashAd, using the interstitial slot and default_interstitial_id.
     */
    @Override
    public AdEventListener createInterstitial(Context context, AdContext adContext, AdCallback adCallback) {
        String slotId = adInfo.getInterstitialSlotId();
        AdDelegateHolder.getInstance();
        BraraVelManager braraVelManager = BraraVelManager.getInstance();
        String defaultSlotId = (String) MiniProgramCore.getInstance().getInitParams().get("default_interstitial_id");
        AdCacheItem item = new AdCacheItem();
        item.sdkId = AdSDKType.TT.getSdkId();
        item.count = 1;
        item.codeId = defaultSlotId;
        braraVelManager.recordAdStat(slotId, item);
        return new InterstitialAdProvider(context, adContext, slotId, adCallback);
    }

    /*
     * 创建 融合 BannerAd 广告 SDK
     */
    @Override
    public AdLoader createAdView(Context context, AdContext adContext, AdCallback adCallback, FrameLayout adViewContainer) {
        // Banner variant: the container passed in goes to MixedBannerAdManager, which takes the
        // slot id as its last argument.
        String slotId = adInfo.getBannerSlotId();
        AdDelegateHolder.getInstance();
        BraraVelManager braraVelManager = BraraVelManager.getInstance();
        String defaultSlotId = (String) MiniProgramCore.getInstance().getInitParams().get("default_banner_id");
        AdCacheItem item = new AdCacheItem();
        item.sdkId = AdSDKType.TT.getSdkId();
        item.count = 1;
        item.codeId = defaultSlotId;
        braraVelManager.recordAdStat(slotId, item);
        return new MixedBannerAdManager(context, adContext, adViewContainer, adCallback, slotId);
    }

    @Override
    public void initialize(Context context) {
        // The context argument is not used; setup goes through the core singleton.
        MiniProgramCore.getInstance().getAdModule().init();
    }


    public void preloadAds() {
        // Argument order is reward video, banner, interstitial, splash.
        AdRequestStrategy.requestAds(adInfo.getRewardVideoSlotId(), adInfo.getBannerSlotId(),
                adInfo.getInterstitialSlotId(), adInfo.getSplashSlotId());
    }

}
