/*
 * Wraps one parsed feed ad (AdData) and its request slot, and exposes the ad's content to the
 * host: image lists, cover, video view, prices and texts. registerAdView gives the views to
 * FeedEventHandler through a wrapping listener. On impression the wrapper shows the video view,
 * and on a visibility change it binds the shake view to the container. A shake, like onClickAd,
 * goes through eventHandler.handleClick, is marked click type 1 and is reported to the stored
 * listener. The shake view must be created by createShakeView before registerAdView for its
 * callback to be installed. The mute, auto-play and listener settings are cached in fields, pushed
 * to any existing video view, and applied when getVideoView builds a new player.
 */
package com.elravo.adn.huichuan.view.feed;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.elravo.adn.extend.ShakeParams;
import com.elravo.adn.huichuan.CustomVideo;
import com.elravo.adn.huichuan.api.AdSlot;
import com.elravo.adn.huichuan.api.HcAdConfig;
import com.elravo.adn.huichuan.constant.AdErrorCode;
import com.elravo.adn.huichuan.constant.AdStyles;
import com.elravo.adn.huichuan.data.AdContent;
import com.elravo.adn.huichuan.data.AdData;
import com.elravo.adn.huichuan.data.VideoInfo2;
import com.elravo.adn.huichuan.feedback.Feedback;
import com.elravo.adn.huichuan.feedback.FeedbackManager;
import com.elravo.adn.huichuan.utils.AdFieldUtils;
import com.elravo.adn.huichuan.utils.HCAdUtil;
import com.elravo.adn.huichuan.utils.log.AdLogger;
import com.elravo.adn.huichuan.view.AdViewHelper;
import com.elravo.adn.huichuan.view.HcNativeShakeView;
import com.elravo.adn.huichuan.view.feed.event.FeedEventHandler;
import com.elravo.adn.base.utils.DisplayUtils;
import com.elravo.adn.huichuan.view.ui.widget.AdCloseWidget;
import com.elravo.api.CustomizeVideo;
import com.elravo.api.DownloadApkInfo;
import com.elravo.api.IDownloadConfirmListener;
import com.elravo.api.IFetchDownloadApkInfoCallback;
import com.elravo.baseutil.StringUtils2;
import com.elravo.sdk.business.download.DownloadApkInfoFetcher;
import com.elravo.sdk.business.engine.AdContext;
import com.elravo.sdk.business.splash.constant.SplashConstant.ShakeType;
import com.elravo.sdk.constant.ClickType;
import com.elravo.sdk.download.HCDownloadAdListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 信息流广告
 */
public class FeedAd2 implements NativeAd2 {

    public static final String TAG = "HCFeedAd";

    /**
     * Set by registerAdView to the wrapping listener and cleared by destroy, so shake clicks and
     * onClickAd after destroy reach no host listener.
     */
    @Nullable
    private NativeAd2.AdClickListener adClickListener;
    /**
     * Created in the constructor from the same slot and data, and used for every click and
     * impression path.
     */
    private FeedEventHandler eventHandler;

    @NonNull
    private AdData adData;

    @NonNull
    private AdSlot adSlot;
    /**
     * Assigned the same slot as adSlot in the constructor. getVideoView reads preRender from it.
     */
    private AdSlot originalSlot;

    // 视频播放监听
    private NativeAd2.VideoAdListener videoAdListener;
    private int position;
    /**
     * The most recently created close widget. createCloseWidget detaches the previous one first.
     */
    private AdCloseWidget closeWidget;
    private @Nullable HcNativeShakeView shakeView;
    /**
     * Null until getVideoView builds one, so video setters called before that only cache their
     * values.
     */
    private FeedVideoView videoView;
    /**
     * Takes effect only when updateCloseWidgetVisibility is called.
     */
    private boolean hideCloseWidget;
    private @Nullable String sid;
    /**
     * Seeded from the slot's getFileSize() in the constructor. It is the upper bound in
     * getTimeoutMs.
     */
    private long timeoutMs;
    /**
     * Applied to each player built by getVideoView and pushed to the current view by
     * setAutoPlayConfig.
     */
    private int autoPlayConfig = 2; // 默认值
    /**
     * Null until setDownloadApkInfoFetcher is called. The download methods then fall back to null
     * results or do nothing.
     */
    private DownloadApkInfoFetcher mDownloadApkInfoFetcher;

    @Override
    public void setDownloadListener(HCDownloadAdListener hcDownloadAdListener) {
        eventHandler.setDownloadListener(hcDownloadAdListener);
    }

    /**
     * Starts true, so new players are muted unless setVideoMute(false) is called first.
     */
    private boolean mVideoMute = true;

    public FeedAd2(@NonNull AdSlot adSlot, @NonNull AdData adData, int position) {

        this.adData = adData;
        this.adSlot = adSlot;
        this.originalSlot = adSlot;
        this.position = position;
        this.eventHandler = new FeedEventHandler(this, adSlot, adData);
        this.timeoutMs = adSlot.getFileSize();
    }

    @Override
    public void registerAdView(Context adContext,
                               ViewGroup viewGroup,
                               List<View> clickableViews,
                               List<View> creativeViews,
                               List<View> impressionViews,
                               @NonNull final NativeAd2.AdClickListener clickListener,
                               boolean isUseDialogFrame,
                               boolean isUseTextAction,
                               int clickInvidSec,
                               final boolean usingSelfShake) {
        // In debug builds a missing container or empty click list throws. Otherwise registration
        // silently does nothing.
        if (viewGroup == null) {
            if (HcAdConfig.DEBUG) {
                throw new IllegalStateException("\u53ef\u89c6\u5316\u5e7f\u544aviewGroup\u4e3anull");
            }
            return;
        }
        if (clickableViews == null || clickableViews.isEmpty()) {
            if (HcAdConfig.DEBUG) {
                throw new IllegalStateException("\u53ef\u70b9\u51fb\u5e7f\u544aclickViewList\u4e3anull");
            }
            return;
        }

        // 创建单独的点击监听器
        NativeAd2.AdClickListener singleClickListener = new NativeAd2.AdClickListener() {
            @Override
            public void onAdClicked(View view, String clickUrl, NativeAd2 nativeAd2, ClickType clickType) {
                clickListener.onAdClicked(view, clickUrl, nativeAd2, clickType);
            }

            @Override
            public void onAdCreativeClick(View view, String clickUrl, NativeAd2 nativeAd2, ClickType clickType) {
                clickListener.onAdCreativeClick(view, clickUrl, nativeAd2, clickType);
            }

            @Override
            public void onAdShow(NativeAd2 nativeAd2) {
                clickListener.onAdShow(nativeAd2);
                if (videoView != null) {
                    videoView.show();
                }
            }

            @Override
            public void onAdViewVisibleChange(NativeAd2 nativeAd2, View view) {
                clickListener.onAdViewVisibleChange(nativeAd2, view);
                bindShakeView(viewGroup);
            }
        };
        // Stored so shake clicks and onClickAd report through the same wrapper.
        adClickListener = singleClickListener;
        eventHandler.registerView(adContext, viewGroup, clickableViews, creativeViews, impressionViews, "native", singleClickListener, isUseDialogFrame, isUseTextAction, clickInvidSec);
        // The callback is installed only on a shake view that already exists. A shake view created
        // after registration gets none.
        if (null != shakeView) {
            shakeView.setShakeCallBack(
                    new HcNativeShakeView.ShakeCallback() {
                        @Override
                        public void onShake(ShakeParams shakeParams) {
                            // The shake is handled as a click with no source view. It is marked
                            // type 1 and then reported with the ad container as the view.
                            ClickType clickType = eventHandler.handleClick(adContext, null, false, "native", null);
                            clickType.setClickType(1);
                            if (adClickListener != null) {
                                adClickListener.onAdClicked(viewGroup, clickType.getUrl(), FeedAd2.this, clickType);
                            }
                        }
                    });
        }
    }

    /**
     * The callback is always invoked; it receives null when no fetcher is set.
     */
    public void fetchDownloadApkInfo(@NonNull IFetchDownloadApkInfoCallback callback) {
        if (mDownloadApkInfoFetcher != null) {
            mDownloadApkInfoFetcher.fetchDownloadApkInfo(callback);
        } else {
            callback.onFinish(null);
        }
    }

    @Override
    public void customClick() {
        // No view context is available here, so the application context is used.
        eventHandler.handleClick(AdContext.getApplicationContext(), null, false, "native", null);
    }

    @Override
    public void customImpression() {
        eventHandler.customImpression();
    }

    public void setDownloadApkInfoFetcher(@NonNull DownloadApkInfoFetcher downloadApkInfoFetcher) {
        this.mDownloadApkInfoFetcher = downloadApkInfoFetcher;
    }

    /**
     * Hides and recycles the view, then drops the reference so that bindShakeView and
     * onShakeUpdate become no-ops.
     */
    private void releaseShakeView() {
        if (null != shakeView) {
            shakeView.setVisibility(View.GONE);
            shakeView.recycle();
            shakeView = null;
        }
    }

    /**
     * Every feedback report from this class uses scene 3 with the wrapped ad data.
     */
    private void reportFeedback(AdErrorCode errorCode) {
        FeedbackManager.submit(new Feedback.Builder()
                .setAdData(adData)
                .setErrorCode(errorCode)
                .setScene(3)
                .build());
    }

    private void bindShakeView(View view) {
        if (null != shakeView) {
            shakeView.bindView(view);
        }
    }

    /**
     * The previous widget is removed from its parent so that repeated calls do not leave copies in
     * the layout. Each call returns a new widget.
     */
    public AdCloseWidget createCloseWidget(Context context) {
        if (null != closeWidget) {
            DisplayUtils.removeFromParent(closeWidget);
        }
        closeWidget = AdCloseWidget.create(context, adSlot);
        return closeWidget;
    }

    @Nullable
    @Override
    public List<AdImage> getImageList(boolean ignoreAdStyle) {
        String style = adData.style;
        // An unsupported style yields feedback and null unless ignoreAdStyle is set.
        if (!ignoreAdStyle && !AdStyles.isSupported(style)) {
            reportFeedback(AdErrorCode.AD_STYLE_NOT_SUPPORT);
            return null;
        }

        final AdContent adContent = adData.content;

        if (adContent == null) {
            if (HcAdConfig.DEBUG) {
                AdLogger.debug(TAG, "\u3010HC\u3011\u3010Feed\u3011getImageList : HCAdContent null");
            }

            reportFeedback(AdErrorCode.AD_DATA_INCOMPLETE);
            return null;
        }
        // Holds up to three images in first, second, third order. All share one imageType and one
        // size, parsed with 16 as the height fallback and 9 as the width fallback.
        ArrayList<AdImage> hcAdImageList = new ArrayList<>();

        if (!TextUtils.isEmpty(adContent.firstImageUrl)) {
            AdImage adImage = new AdImage();
            adImage.setImageUrl(adContent.firstImageUrl);
            adImage.setImageType(adContent.imageType);
            adImage.setHeight(StringUtils2.parseInt(adContent.heightValue, 16));
            adImage.setWidth(StringUtils2.parseInt(adContent.widthValue, 9));
            hcAdImageList.add(adImage);
        }
        if (!TextUtils.isEmpty(adContent.secondImageUrl)) {
            AdImage adImage = new AdImage();
            adImage.setImageUrl(adContent.secondImageUrl);
            adImage.setImageType(adContent.imageType);
            adImage.setHeight(StringUtils2.parseInt(adContent.heightValue, 16));
            adImage.setWidth(StringUtils2.parseInt(adContent.widthValue, 9));
            hcAdImageList.add(adImage);
        }

        if (!TextUtils.isEmpty(adContent.thirdImageUrl)) {
            AdImage adImage = new AdImage();
            adImage.setImageUrl(adContent.thirdImageUrl);
            adImage.setImageType(adContent.imageType);
            adImage.setHeight(StringUtils2.parseInt(adContent.heightValue, 16));
            adImage.setWidth(StringUtils2.parseInt(adContent.widthValue, 9));
            hcAdImageList.add(adImage);
        }


        // A style mismatch is only reported; the list is still returned. For example, a
        // three-image style with two URLs submits AD_DATA_INCOMPLETE and returns two images.
        if (AdStyles.isBigImageMode(style) && hcAdImageList.isEmpty()) {
            if (HcAdConfig.DEBUG) {
                AdLogger.debug(TAG, "\u3010HC\u3011\u3010Feed\u3011getImageList -> BigImageMode : hcAdImageList empty");
            }
            reportFeedback(AdErrorCode.AD_DATA_INCOMPLETE);
        } else if (AdStyles.isThreeImageMode(style) && hcAdImageList.size() < 3) {
            if (HcAdConfig.DEBUG) {
                AdLogger.debug(TAG, "\u3010HC\u3011\u3010Feed\u3011getImageList -> ThreeImageMode : hcAdImageList size wrong : " + hcAdImageList.size());
            }

            reportFeedback(AdErrorCode.AD_DATA_INCOMPLETE);
        }
        return hcAdImageList;
    }

    @Nullable
    @Override
    public AdImage getCoverImage() {
        // Stays null when there is no content or no first image URL. Otherwise it mirrors the
        // first entry of getImageList.
        AdImage adCoverImage = null;
        final AdContent adContent = adData.content;

        if (adContent != null && !TextUtils.isEmpty(adContent.firstImageUrl)) {
            adCoverImage = new AdImage();
            adCoverImage.setImageUrl(adContent.firstImageUrl);
            adCoverImage.setImageType(adContent.imageType);
            adCoverImage.setHeight(StringUtils2.parseInt(adContent.heightValue, 16));
            adCoverImage.setWidth(StringUtils2.parseInt(adContent.widthValue, 9));
        }
        return adCoverImage;
    }

    @Nullable
    @Override
    public String getCoverUrl() {
        String coverUrl = null;
        final AdContent adContent = adData.content;

        if (adContent != null) {
            coverUrl = adContent.coverUrl;
        }
        return coverUrl;
    }

    @Nullable
    @Override
    public String getVideoUrl() {
        String videoUrl = null;
        final AdContent adContent = adData.content;

        if (adContent != null) {
            videoUrl = adContent.videoUrl;
        }
        return videoUrl;
    }

    @Override
    public long getTimeoutMs() {
        // The ad's own timeout can only shorten the slot value. With timeoutSec 3 and timeoutMs
        // 5000 the result is min(3000, 5000) = 3000. With timeoutSec 0 it is 5000. The 1000L keeps
        // the multiplication in long.
        return adData.timeoutSec > 0 ? Math.min(adData.timeoutSec * 1000L, timeoutMs) : timeoutMs;
    }

    @Override
    public int getPosition() {
        return position;
    }

    @Override
    public int getAdLevel() {
        return 0;
    }

    @Override
    public int getAdType() {
        return 0;
    }

    @Override
    public double getBidPrice() {
        // -1.0 means no price: there is no content or the bid price does not parse.
        double price = -1.0;
        final AdContent adContent = adData.content;

        if (adContent != null) {
            price = StringUtils2.parseDouble(adContent.bidPrice, -1.0);
        }
        return price;
    }

    @Override
    public int getAdFormat() {
        return AdFieldUtils.getFormat(adData);
    }

    @Override
    public String getShowStyle() {
        if (HcAdConfig.DEBUG) {
            AdLogger.info(TAG, "\u3010HC\u3011\u3010Feed\u3011getShowStyle : " + adData.style + ", styleName = " + AdStyles.getStyleName(adData.style));
        }

        return adData.style;
    }

    /**
     * Only the click listener is cleared. The views, shake view and fetcher are kept.
     */
    public void destroy() {
        adClickListener = null;
    }

    @Nullable
    public CustomizeVideo getCustomVideo() {
        AdContent adContent = adData.content;

        if (adContent == null) {
            return null;
        }

        VideoInfo2 videoInfo2 = adContent.getVideoInfo();

        if (videoInfo2 == null) {
            return null;
        }

        // The backup URL is used only when the config enables it and the backup is non-empty.
        // Otherwise the primary URL is used, and an empty result yields null.
        String videoUrl = HcAdConfig.isUseBackupUrl() && !TextUtils.isEmpty(videoInfo2.backupUrl)
                ? videoInfo2.backupUrl : videoInfo2.url;

        if (TextUtils.isEmpty(videoUrl)) {
            return null;
        }
        return new CustomVideo(adData, videoUrl);
    }

    @Nullable
    @Override
    public Map<String, Object> getExtras() {
        return null;
    }

    @Override
    @NonNull
    public AdData getAdData() {
        return adData;
    }

    /**
     * Call after setHideCloseWidget for the flag to take effect. Nothing happens before a widget
     * is created.
     */
    public void updateCloseWidgetVisibility() {
        if (closeWidget != null) {
            closeWidget.setVisibility(hideCloseWidget ? View.GONE : View.VISIBLE);
        }
    }

    public void setHideCloseWidget(boolean hideCloseWidget) {
        this.hideCloseWidget = hideCloseWidget;
    }

    public void setSid(@Nullable String sid) {
        this.sid = sid;
    }

    @Nullable
    public HcNativeShakeView createShakeView(Context context, int shakeTypes, long shakeTime, int shakeAngle, float shakeSpeed, int shakeShowTime) {
        releaseShakeView();
        if (shakeTypes != 0) {
            HcNativeShakeView.ShakeConfig shakeConfig = new HcNativeShakeView.ShakeConfig();
            switch (shakeTypes) {
                case 1:
                    shakeConfig.shakeType = ShakeType.SHAKE;
                    break;
                case 2:
                    shakeConfig.shakeType = ShakeType.SHAKE_ROTATION_TURN;
                    break;
                case 3:
                    shakeConfig.shakeType = ShakeType.SHAKE_ROTATION_TWIST;
                    break;
                case 4:
                    shakeConfig.shakeType = ShakeType.SHAKE_ROTATION_FALL;
                    break;
                default:
                    break;
            }
            shakeConfig.speed = shakeSpeed;
            shakeConfig.angle = shakeAngle;
            shakeConfig.time = shakeTime;
            shakeConfig.extra = shakeShowTime;
            shakeView = new HcNativeShakeView(context);
            shakeView.setConfig(shakeConfig);
        }
        return shakeView;
    }

    @Override
    public void setVideoAdListener(VideoAdListener videoAdListener) {
        // Stored for video views built later and pushed to the current one if present.
        this.videoAdListener = videoAdListener;
        if (videoView != null) {
            videoView.setVideoAdListener(videoAdListener);
        }
    }

    @Nullable
    public String getAccountId() {
        return adData.content != null ? adData.content.accountId : null;
    }

    @Override
    public String getAction() {
        // Returns "" rather than null when the ad has no action.
        if (adData.action != null) {
            return adData.action.actionUrl;
        }
        return "";
    }

    @Nullable
    public String getAdDspId() {
        return adData.getAdDspId();
    }

    @Override
    public String getAdId() {
        return adData.adId;
    }

    public int getAdSourceType() {
        return adData.sourceType;
    }

    @Override
    public int getAppScore() {
        return 0;
    }

    @Override
    public String getButtonText() {
        return adData.content != null ? adData.content.buttonText : null;
    }

    @Nullable
    @Override
    public String getDescription() {
        return adData.content != null ? adData.content.title : null;
    }

    @Nullable
    public DownloadApkInfo getDownloadApkInfo() {
        if (mDownloadApkInfoFetcher != null) {
            return mDownloadApkInfoFetcher.getDownloadApkInfo();
        }
        return null;
    }

    public int getIndustry1() {
        return adData.industry1;
    }

    public int getIndustry2() {
        return adData.industry2;
    }

    public int getIndustry3() {
        return adData.industry3;
    }

    public double getOpportunitySecondPrice() {
        double price = -1.0;
        final AdContent adContent = adData.content;

        if (adContent != null) {
            price = adContent.getOpportunitySecondPrice();
        }
        return price;
    }

    @Nullable
    public String getOtherSrcAdId() {
        return adData.getOtherSrcAdId();
    }

    @Nullable
    public String getSid() {
        return sid;
    }

    @Nullable
    @Override
    public String getSource() {
        return adData.content != null ? adData.content.source : null;
    }

    @Nullable
    @Override
    public String getTitle() {
        return adData.content != null ? adData.content.source : null;
    }

    public void notifyNativeAd(JSONObject jsonObject) {

    }

    /**
     * Each call builds a new FeedVideoView and replaces the stored one, so the video setters
     * afterwards act on the latest view.
     */
    @Nullable
    @Override
    public View getVideoView() {

        AdContent adContent = adData.content;

        if (adContent == null) {
            if (HcAdConfig.DEBUG) {
                AdLogger.debug(TAG, "\u3010HC\u3011\u3010Feed\u3011getVideoView : HCAdContent null");
            }
            return null;
        }

        VideoInfo2 videoInfo2 = adContent.getVideoInfo();
        // 小游戏广告缺少视频信息时，使用 aliyunUrl 补充
        if (HCAdUtil.isMiniGameTemplateAd(adData) && videoInfo2 == null) {
            videoInfo2 = new VideoInfo2();
            videoInfo2.url = adContent.aliyunUrl;
            adContent.setVideoInfo(videoInfo2);
        }

        if (videoInfo2 == null) {
            if (HcAdConfig.DEBUG) {
                AdLogger.debug(TAG, "\u3010HC\u3011\u3010Feed\u3011getVideoView : HCAdVideoAliyun null");
            }
            // Missing video info and an empty URL each submit their own error code before
            // returning null.
            reportFeedback(AdErrorCode.AD_DATA_INCOMPLETE);
            return null;
        }

        final String aliyunVideoUrl = HcAdConfig.isUseBackupUrl() && !TextUtils.isEmpty(videoInfo2.backupUrl)
                ? videoInfo2.backupUrl : videoInfo2.url;
        if (TextUtils.isEmpty(aliyunVideoUrl)) {
            if (HcAdConfig.DEBUG) {
                AdLogger.debug(TAG, "\u3010HC\u3011\u3010Feed\u3011getVideoView : aliyunVideoUrl empty");
            }
            reportFeedback(AdErrorCode.AD_URL_EMPTY);
            return null;
        }
        // The view and player are built on the application context from HcAdConfig, not on a
        // caller's context.
        videoView = new FeedVideoView(HcAdConfig.getAppContext());
        AliyunVideoPlayer aliyunVideoPlayer = new AliyunVideoPlayer(HcAdConfig.getAppContext());
        aliyunVideoPlayer.setShowProgress(HcAdConfig.isShowProgress());
        aliyunVideoPlayer.setup(adData, aliyunVideoUrl, adContent.firstImageUrl);
        aliyunVideoPlayer.setPreRender(originalSlot.preRender);
        aliyunVideoPlayer.setVideoAdListener(videoAdListener);
        // The video size is parsed from the content's width and height values, with the slot's
        // vertical display rate.
        aliyunVideoPlayer.setVideoSize(StringUtils2.parseInt(adData.content.widthValue, 16), StringUtils2.parseInt(adData.content.heightValue, 9), adSlot.getVerticalTypeDisplayRate());
        aliyunVideoPlayer.setMute(mVideoMute);
        aliyunVideoPlayer.setAutoPlayConfig(this.autoPlayConfig);
        videoView.setVideoView(aliyunVideoPlayer);
        return videoView;
    }

    public boolean isOpportunityAd() {
        final AdContent adContent = adData.content;

        if (adContent != null) {
            return adContent.isOpportunityAd();
        }
        return false;
    }

    /**
     * Forwards sensor updates to the shake view. It does nothing after releaseShakeView or when no
     * shake view was created.
     */
    public void onShakeUpdate(boolean actived, long speed, long angle) {
        if (null != shakeView) {
            shakeView.onShakeUpdate(actived, speed, angle);
        }
    }

    public void pauseVideoPlayback() {
        if (videoView != null) {
            videoView.pause();
        }
    }

    public void setAutoDestroyVideo(boolean autoDestroyVideo) {
        if (videoView != null) {
            videoView.setAutoDestroyVideo(autoDestroyVideo);
        }
    }

    public void reportClose() {
        AdViewHelper.report(adData, -1);
    }

    /**
     * Cached for players built later by getVideoView and applied to the current view.
     */
    public void setAutoPlayConfig(int autoPlayConfig) {
        this.autoPlayConfig = autoPlayConfig;
        if (null != videoView) {
            videoView.setAutoPlayConfig(autoPlayConfig);
        }
    }

    /**
     * Cached for later players and applied to the current view immediately.
     */
    public void setVideoMute(boolean videoMute) {
        this.mVideoMute = videoMute;
        if (null != videoView) {
            videoView.setMute(mVideoMute);
        }
    }

    public void startDownload() {
        if (mDownloadApkInfoFetcher != null) {
            mDownloadApkInfoFetcher.download();
        }
    }

    public void setCustomDownLoadListener(@Nullable IDownloadConfirmListener listener) {
        if (eventHandler != null) {
            eventHandler.setCustomDownLoadListener(listener);
        }
    }

    /**
     * Uses the same click path as the shake callback, with instlView as the reported view. Nothing
     * is reported after destroy has cleared the listener.
     */
    public void onClickAd(Context context, ViewGroup instlView) {
        ClickType clickType = eventHandler.handleClick(context, null, false, "native", null);
        clickType.setClickType(1);
        if (adClickListener != null) {
            adClickListener.onAdClicked(instlView, clickType.getUrl(), this, clickType);
        }
    }
}
