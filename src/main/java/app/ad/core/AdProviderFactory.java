package app.ad.core;

import android.content.Context;
import android.widget.FrameLayout;

import adcontext.AdContext;

/**
 * 创建广告方案工厂
 */
abstract public class AdProviderFactory {

    protected AdInfo adInfo;

    /**
     * The AdInfo given here is kept for subclasses through the protected adInfo field.
     */
    public AdProviderFactory(AdInfo mAdInfo) {
        adInfo = mAdInfo;
    }

    /**
     * 初始化广告
     */
    abstract public void initialize(Context context);

    /**
     * 创建开屏广告
     */
    abstract public AdCloseListener createSplashAd(Context context, AdContext adContext, AdCallback callback);

    /**
     * 创建插屏广告
     */
    abstract public AdEventListener createInterstitial(Context context, AdContext adContext, AdCallback callback);

    /**
     * 创建插入列表广告
     */
    abstract public AdLoader createAdView(Context context, AdContext adContext, AdCallback callback, FrameLayout rootView);

    // 广告信息配置类
    public interface AdInfo {
        String getAdId();

        String getTitle();

        String getDescription();

        String getImageUrl();

        /** Same as {@link #getAdId()}: the interstitial slot. */
        default String getInterstitialSlotId() { return getAdId(); }

        /** Same as {@link #getTitle()}: the reward-video slot. */
        default String getRewardVideoSlotId() { return getTitle(); }

        /** Same as {@link #getDescription()}: the banner slot. */
        default String getBannerSlotId() { return getDescription(); }

        /** Same as {@link #getImageUrl()}: the splash slot. */
        default String getSplashSlotId() { return getImageUrl(); }
    }

}
