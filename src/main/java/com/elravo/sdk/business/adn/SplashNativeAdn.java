/*
 * Splash network that renders ads with its own video or image template instead of a third-party
 * view. show() reports a display attempt, and getAdView() builds a SplashVideoView or
 * SplashImageAdView according to whether the current adapter is video. show() then adds that view
 * full-size to the container, starts it on the container's message queue and hands its click views
 * to the registration hook. getParams() gathers shake threshold, shake clickability, show type and
 * duration from slot config, mostly using keys built from the ad id prefix. Interactive mode is
 * on, so the base class's click-type rule receives the configured shake threshold and stores any
 * returned "sens" string on the product.
 */
package com.elravo.sdk.business.adn;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.elravo.baseutil.LogUtils2;
import com.elravo.baseutil.StringUtils2;
import com.elravo.common.Image;
import com.elravo.logger.util.RunLog;
import com.elravo.sdk.business.ad.AdProduct;
import com.elravo.sdk.business.adn.adapter.AdnAdapter;
import com.elravo.sdk.business.config.server.AdnInfo;
import com.elravo.sdk.business.engine.AdRequest;
import com.elravo.sdk.business.splash.SplashAdView;
import com.elravo.sdk.business.splash.SplashImageAdView;
import com.elravo.sdk.business.splash.SplashParams;
import com.elravo.sdk.business.splash.SplashRenderCallback;
import com.elravo.sdk.business.splash.SplashVideoView;
import com.elravo.sdk.common.glide.SdkImgLoader;
import com.elravo.sdk.player.VideoPlayer;
import com.elravo.sdk.util.AdIdUtil;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 使用内置模板(视频、图片)渲染原生化开屏广告
 */
public class SplashNativeAdn<T> extends AbstractSplashAdn<T> {

    public static final String TAG = "SplashNativeAdn";

    /**
     * Render callback attached to every view built by getAdView. It converts template events into
     * clicks, event reports and adapter events for the current mAdAdapter.
     */
    private final SplashRenderCallback renderCallback = new SplashRenderCallback() {
        @Override
        public void onTriggerClick(Context context, View clickView, long timestamp) {
            // A click is replayed on the first registered click view, so listeners installed there
            // fire. It falls back to the clicked view itself when the list is empty or the view is
            // not a SplashAdView.
            if (clickView instanceof SplashAdView) {
                List<View> clickViews = ((SplashAdView) clickView).getClickViews();
                if (clickViews.size() > 0) {
                    clickViews.get(0).performClick();
                } else {
                    clickView.performClick();
                }
            } else {
                clickView.performClick();
            }
        }

        @Override
        public void onAdClose(long timestamp) {
            mAdTask.getSessionId();
            mAdTask.getSlotKey();
            // Close sends adapter event 11 and then event 10, so a close also emits the same event
            // 11 that onAdShow sends.
            sendAdEventCallBack(mAdAdapter, 11, null);
            sendAdEventCallBack(mAdAdapter, 10, null);
        }

        @Override
        public void onAdShow(long timestamp) {
            // Event 111 is reported with the adn name and placement id, the same pair used by the
            // error and show-attempt reports.
            mAdTask.reportEvent(111, new String[]{mAdnInfo.getAdnName(), mAdnInfo.getPlacementId()});
            sendAdEventCallBack(mAdAdapter, 11, null);
        }

        @Override
        public void onAdShowError(int errorCode, String msg) {
            // Errors only report event 107; no adapter event is sent.
            mAdTask.reportEvent(107, new String[]{mAdnInfo.getAdnName(), mAdnInfo.getPlacementId()});
        }

        @Override
        public void onViewReady(View view) {
        }
    };

    protected SplashNativeAdn(@NonNull AdnInfo adnInfo, @NonNull AdRequest adRequest) {
        super(adnInfo, adRequest);
    }

    @Override
    protected void fetchAd(AdFetchParams.AdnEntityBase<T> adnEntityBase) {
        super.fetchAd(adnEntityBase);
    }

    @Nullable
    public SplashAdView getAdView() {
        // A new view is built on every call, and null is returned when no adapter exists. The
        // video branch also creates a player, which marks the product.
        if (mAdAdapter == null) {
            return null;
        }

        SplashAdView splashAdView;
        if (mAdAdapter.isVideo()) {
            splashAdView = new SplashVideoView(mContext, mAdAdapter, getParams());
            SplashVideoView splashVideoView = ((SplashVideoView) splashAdView);
            splashVideoView.setPlayer(createMediaPlayer(mAdAdapter));
        } else {
            splashAdView = new SplashImageAdView(mContext, mAdAdapter, getParams());
        }
        splashAdView.setRenderCallback(renderCallback);
        // When the product has a cover, its URL is downloaded ahead of rendering with no callback,
        // only to warm the image loader.
        if (mAdAdapter.getAdProduct().getCover() != null) {
            //<editor-fold desc="库-优化，提前加载封面图">
            SdkImgLoader.getInstance().downloadImage(mAdAdapter.getAdProduct().getCover().getUrl(), null);
            //</editor-fold>
        }
        return splashAdView;
    }

    /**
     * 获得开屏参数
     */
    public SplashParams getParams() {
        // Building the params calls getSplashShakeThresholdParam, which also writes threshold
        // fields into the product as a side effect.
        SplashParams.Builder builder = new SplashParams.Builder();
        builder.setShakeThreshold(getSplashShakeThresholdParam())
                .setShakeClickable(shakeClickAble())
                .setShowType(getSplashShowType())
                .setDuration(getSplashDuration());
        return builder.build();
    }

    /*
     * 开屏展示时长
     */
    public int getSplashDuration() {
        // Falls back to 5 when there is no adapter or no value for the prefixed key in the slot
        // config.
        if (mAdAdapter == null) {
            return 5;
        }
        String key = AdIdUtil.getAdIdPrefix(mAdAdapter) + "_native_splash_duration";
        return mAdTask.getAdContext().getServerConfig().getIntOrDefault(mAdTask.getSlotKey(), key, 5);
    }

    /**
     * 获得展示样式
     */
    public int getSplashShowType() {
        LogUtils2.d("SplashNativeAdn", "",
                "", "", "splash_type adm 打包配置的开屏默认值:2");
        // Example: config 4 with splash_shake_control 0 gives 2. Config 7 gives 2, and config 3
        // stays 3. The result is always in the range 1 to 4.
        int configSplashShowType = mAdTask.getAdContext().getServerConfig()
                .getIntOrDefault(mAdTask.getSlotKey(), "splash_showtype", 2);
        // 当前策略为：当广告没有开启重力感应，没有开启摇一摇功能：但是依然配了4时，建议返回2
        if (configSplashShowType == 4 && !isShakeEnable(mAdTask)) {
            configSplashShowType = 2;
        }
        // 需要进行校验，传入1,2,3,4,除此之外的都使用2
        switch (configSplashShowType) {
            case 1:
            case 2:
            case 3:
            case 4:
                break;
            default:
                configSplashShowType = 2;
                break;
        }
        LogUtils2.d("SplashNativeAdn", "",
                "", "", "splash_type adm 确定最终决定的展示样式:" + configSplashShowType);
        return configSplashShowType;
    }

    /**
     * 摇一摇是否支持点击
     */
    public boolean shakeClickAble() {
        if (mAdAdapter == null) {
            return false;
        }
        // Looked up per adn id with a default of 1, so shake triggers a click unless that adn's
        // config sets another value.
        int configType = mAdTask.getAdContext().getServerConfig().getIntWithAdnId(mAdTask.getSlotKey(),
                mAdAdapter.getAdnInfo().getAdnId(), "sdk_shake_clickable", 1);
        return configType == 1;
    }


    /**
     * 创建视频播放器
     */
    @NonNull
    protected VideoPlayer createMediaPlayer(@NonNull AdnAdapter adapter) {
        Image video = adapter.getAdProduct().getCover();
        // The product's cover image is passed as the player's image. The player autoplays, loops
        // and shows no controls, and key 1130 on the product is set to 1 whenever a player is
        // created.
        VideoPlayer.VideoPlayerParams params = new VideoPlayer.VideoPlayerParams(
                mContext,
                adapter.getAdRequest().getRequestInfo(),
                false,
                true,
                adapter.getAdProduct().getVideoUrl(),
                video);
        params.autoPlay = true;
        params.showControls = false;
        params.looping = true;
        VideoPlayer videoPlayer = new VideoPlayer(params);
        adapter.getAdProduct().put(1130, 1);
        return videoPlayer;
    }

    /**
     * 能否对广告进行展示
     */
    @Override
    public boolean isReadyForShowImpl() {
        // Readiness only requires that an adapter has been created.
        return mAdAdapter != null;
    }

    @Override
    public boolean enableSplashBannerStyleDetect() {
        // Always false for this network, whatever the slot's splash_style_safety_detect value.
        return false;
    }

    @Override
    public void show(ViewGroup container) {
        // Event 106 is reported before the adapter check, so a show attempt is recorded even when
        // nothing is displayed.
        mAdTask.reportEvent(106, new String[]{mAdnInfo.getAdnName(), mAdnInfo.getPlacementId()});

        if (null == mAdAdapter) {
            return;
        }

        final SplashAdView adView = getAdView();
        if (adView == null) {
            RunLog.e(TAG, "getMediaView null");
            return;
        }
        container.addView(adView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Posting defers start() until after addView has returned and the view is attached to the
        // container.
        container.post(new Runnable() {
            @Override
            public void run() {
                adView.start();
            }
        });

        // Only the template's click views are passed. Creative and custom views are null for this
        // network.
        registerViewForInteraction(mAdAdapter, container, adView.getClickViews(), null, null);
    }

    /**
     * No-op hook for subclasses that must register the rendered views with their underlying SDK.
     */
    public void registerViewForInteraction(AdnAdapter adapter, ViewGroup container, @NonNull List<View> clickViews, @Nullable List<View> creativeViews, @Nullable List<View> customViews) {
        // 供子类使用
    }

    /**
     * 开屏广告针对摇一摇样式的晃动阈值参数
     * 从广告返回和参数配置中取出
     * 优先级 广告返回 > 配置
     */
    @Nullable
    public String getSplashShakeThresholdParam() {
        AdnAdapter adnAdapter = mAdAdapter;
        String shakeThresholdParam;
        if (adnAdapter == null) {
            return null;
        }
        // The ad's own sens data takes priority, with source 2. Otherwise the prefixed config
        // value is used, with source 1. The fields are written only when the result is non-empty,
        // and sens_data_value is always "0".
        shakeThresholdParam = adnAdapter.getAdProduct().getSensData();

        int from;
        if (StringUtils2.isNotEmpty(shakeThresholdParam)) {
            from = 2;
        } else {
            shakeThresholdParam = getSplashShakeThresholdParamFromConfig();
            from = 1;
        }

        if (StringUtils2.isNotEmpty(shakeThresholdParam)) {
            adnAdapter.getAdProduct().putString("spl_sens_v", shakeThresholdParam);
            adnAdapter.getAdProduct().putString("sens_data_from", String.valueOf(from));
            adnAdapter.getAdProduct().putString("sens_data_value", String.valueOf(0));
        }
        return shakeThresholdParam;
    }

    /**
     * 开屏广告针对摇一摇样式的晃动阈值参数
     * 从参数配置中取出
     */
    public String getSplashShakeThresholdParamFromConfig() {
        if (mAdAdapter == null) {
            return "";
        }
        //获取阈值
        String key = AdIdUtil.getAdIdPrefix(mAdAdapter) + "_sdk_shake_accelertion";
        // Empty string is the default when the slot has no prefixed threshold key.
        return mAdTask.getAdContext().getServerConfig().getStringWithDefault(mAdTask.getSlotKey(),
                key, "");
    }

    public boolean isShakeEnable(AdRequest adRequest) {
        boolean enabled = adRequest.getAdContext().getServerConfig().getIntOrDefault(adRequest.getSlotKey(),
                "splash_shake_control", 1) == 1;
        // The request's forbid flag overrides the config, so shake is off whenever it is set, even
        // if splash_shake_control is 1.
        if (adRequest.getRequestInfo().forbidSplashShakeStyle) {
            return false;
        }
        return enabled;
    }

    @Override
    public void destroy() {
        // Delegates to the inherited per-adapter destroy, and only when an adapter exists.
        if (null != mAdAdapter) {
            destroy(mAdAdapter);
        }
    }

    @Override
    protected boolean isInteractiveModeEnabled() {
        // Turns on the base class's rule gate for this network. The server switch and business
        // data must still pass.
        return true;
    }


    @Nullable
    @Override
    protected JSONObject createInteractiveBizData() {
        try {
            // The single field mirrors the config key and value. On any error, it falls back to
            // the base null, which makes the rule step log and stop.
            JSONObject bizDataJsonObject = new JSONObject();
            bizDataJsonObject.put(
                    AdIdUtil.getAdIdPrefix(mAdAdapter) + "_sdk_shake_accelertion",
                    getSplashShakeThresholdParamFromConfig()
            );
            return bizDataJsonObject;
        } catch (Throwable t) {
            RunLog.e(TAG, "createInteractiveModeBizData error", t);
            return super.createInteractiveBizData();
        }
    }

    @Override
    protected void onGetClickTypeFromRuleCompleted(@NonNull AdProduct product, @NonNull Map<String, Object> result) {
        super.onGetClickTypeFromRuleCompleted(product, result);
        try {
            // Only a String "sens" is stored on the product. Other types are ignored, and any
            // exception is logged without interrupting product creation.
            final Object sens = result.get("sens");
            if (sens instanceof String) {
                product.put(1152, sens);
            }
        } catch (Throwable t) {
            RunLog.e(TAG, "onGetClickTypeFromRuleCompleted error", t);
        }
    }

}
