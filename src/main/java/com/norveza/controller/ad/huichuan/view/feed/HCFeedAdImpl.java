/*
 * Wraps one HCAd response as a FeedAd2, turning its raw fields into images, texts, a button label,
 * a price and a lazily built HCFeedVideoView. Missing or malformed data is logged in debug mode,
 * reported through AdEventReporter with an HCAdError, and answered with null or an empty string
 * rather than an exception. Click binding and show reporting go to a FeedAdEventHandler created in
 * the constructor. The video listener and video view may be set up in either order, since each
 * passes the listener on once both exist.
 */
package com.norveza.controller.ad.huichuan.view.feed;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.bririlin.browser.R;
import com.norveza.controller.ad.huichuan.constant.HCAdError;
import com.norveza.controller.ad.huichuan.data.HCAd;
import com.norveza.controller.ad.huichuan.data.HCAdContent;
import com.norveza.controller.ad.huichuan.data.HCAdVideoAliyun;
import com.norveza.controller.ad.huichuan.utils.AdUtils;
import com.norveza.controller.ad.huichuan.view.feed.event.FeedAdEventHandler;

import app.ads.AdConfig2;
import app.ads.AdRequest;
import app.log.DebugLog2;
import app.reward.DownloadListener2;
import gm.AdClickHandler;
import media.openlabel.MediaActionLabels;
import zl.AdEvent;
import zl.AdEventReporter;

import java.util.ArrayList;
import java.util.List;

public class HCFeedAdImpl implements FeedAd2 {

    private final static String TAG = "HCFeedAd";

    /**
     * Used to build the video view; getButtonText reads the app context from AdConfig2 instead.
     */
    private Context context;

    /**
     * May be null; every getter except getCPMPrice checks it first and falls back to null, an
     * empty string or no view.
     */
    private HCAd ad;
    
    /**
     * Kept so that a video view created later by getVideoView still receives a listener set
     * earlier.
     */
    private FeedVideoAdListener videoAdListener;

    /**
     * Created at most once, by the first getVideoView call that finds valid video data, and then
     * returned as is.
     */
    private HCFeedVideoView videoView;

    private FeedAdEventHandler eventHandler;

    public HCFeedAdImpl(Context context, AdRequest adSettings, HCAd ad) {
        this.context = context;
        this.ad = ad;
        this.eventHandler = new FeedAdEventHandler(context, this, adSettings, ad);
    }

    /**
     * Sends an error event for this ad, so a lookup that returns null is still recorded.
     */
    private void reportError(HCAdError hcAdError) {
        AdEvent.AdEventBuilder adEventBuilder = new AdEvent.AdEventBuilder();
        adEventBuilder.setAd(ad);
        adEventBuilder.setError(hcAdError);
        adEventBuilder.setEventType(3);
        AdEventReporter.report(adEventBuilder.build());
    }

    @Override
    public List<HCAdImage> getImageList() {
        if (ad == null) {
            return null;
        }

        // The style must match one of the image or video label groups or one of the listed extra
        // codes; any other style is reported as unsupported and yields null, not an empty list.
        String adStyle = ad.style;
        if (!MediaActionLabels.isLargeImage(adStyle)
                && !MediaActionLabels.isTripleImage(adStyle)
                && !MediaActionLabels.isHorizontalVideo(adStyle) && !MediaActionLabels.isPortraitVideo(adStyle)
                && !TextUtils.equals("62", adStyle)
                && !TextUtils.equals("2", adStyle)
                && !TextUtils.equals("78", adStyle)
                && !TextUtils.equals("65", adStyle)
                && !TextUtils.equals("95", adStyle)
                && !TextUtils.equals("96", adStyle)) {
            reportError(HCAdError.AD_STYLE_NOT_SUPPORT);
            return null;
        }

        HCAdContent hcAdContent = ad.ad_content;
        if (hcAdContent == null) {
            if (AdConfig2.isDebugMode()) {
                DebugLog2.error(TAG, "【HC】【Feed】getImageList : HCAdContent null");
            }
            reportError(HCAdError.AD_DATA_INCOMPLETE);
            return null;
        }

        // The size is parsed only when at least one image URL exists; with no images it stays 0,
        // and an allowed style without images returns an empty list.
        int imgHeight = 0;
        int imgWidth = 0;
        if (!TextUtils.isEmpty(hcAdContent.img_1) || !TextUtils.isEmpty(hcAdContent.img_2)
                || !TextUtils.isEmpty(hcAdContent.img_3)) {
            try {
                // Both sizes come from img_1 even when only img_2 or img_3 is set, so those ads
                // also need img_1 dimensions.
                imgHeight = Integer.parseInt(hcAdContent.img_1_height);
                imgWidth = Integer.parseInt(hcAdContent.img_1_width);
            } catch (NumberFormatException e) {
                if (AdConfig2.isDebugMode()) {
                    DebugLog2.error(TAG, "【HC】【Feed】getImageList : img_1 size invalid");
                }
                reportError(HCAdError.AD_DATA_INCOMPLETE);
                return null;
            }
        }

        List<HCAdImage> hcAdImageList = new ArrayList<>();
        if (!TextUtils.isEmpty(hcAdContent.img_1)) {
            HCAdImage hcAdImage = new HCAdImage();
            hcAdImage.setImageUrl(hcAdContent.img_1);
            hcAdImage.setImageType(hcAdContent.img_1_type);
            // A null, empty or non-numeric img_1 size is reported above as incomplete data, so a
            // listed image has valid img_1 dimensions.
            hcAdImage.setHeight(imgHeight);
            hcAdImage.setWidth(imgWidth);
            hcAdImageList.add(hcAdImage);
        }

        // The second and third images reuse img_1's type and dimensions. The list keeps the order
        // img_1, img_2, img_3 and skips empty URLs, so an ad with only img_3 gives a one-element
        // list.
        if (!TextUtils.isEmpty(hcAdContent.img_2)) {
            HCAdImage hcAdImage = new HCAdImage();
            hcAdImage.setImageUrl(hcAdContent.img_2);
            hcAdImage.setImageType(hcAdContent.img_1_type);
            hcAdImage.setHeight(imgHeight);
            hcAdImage.setWidth(imgWidth);
            hcAdImageList.add(hcAdImage);
        }

        if (!TextUtils.isEmpty(hcAdContent.img_3)) {
            HCAdImage hcAdImage = new HCAdImage();
            hcAdImage.setImageUrl(hcAdContent.img_3);
            hcAdImage.setImageType(hcAdContent.img_1_type);
            hcAdImage.setHeight(imgHeight);
            hcAdImage.setWidth(imgWidth);
            hcAdImageList.add(hcAdImage);
        }

        // Large-image styles need at least one image, three-image styles need three
        if ((MediaActionLabels.isLargeImage(adStyle) || TextUtils.equals("95", adStyle) || TextUtils.equals("96", adStyle))
                && hcAdImageList.isEmpty()) {
            if (AdConfig2.isDebugMode()) {
                DebugLog2.error(TAG, "【HC】【Feed】getImageList -> BigImageMode : hcAdImageList empty");
            }
            reportError(HCAdError.AD_DATA_INCOMPLETE);
        } else if (MediaActionLabels.isTripleImage(adStyle) && hcAdImageList.size() < 3) {
            if (AdConfig2.isDebugMode()) {
                DebugLog2.error(TAG, "【HC】【Feed】getImageList -> ThreeImageMode : hcAdImageList size wrong : "
                        + hcAdImageList.size());
            }
            reportError(HCAdError.AD_DATA_INCOMPLETE);
        }

        return hcAdImageList;
    }

    @Override
    public void setViewListener(DownloadListener2 listener) {
        // Only stored in the event handler, which wraps it in a weak proxy each time a click is
        // handled.
        eventHandler.setTrackingListener(listener);
    }

    @Override
    public String getAdInfo() {
        return ad == null ? null : AdClickHandler.resolveJumpUrl(ad);
    }

    @Override
    public String getShowStyle() {
        // Returns the raw style code; a missing ad gives an empty string, not null, and the debug
        // trace adds the label name from MediaActionLabels.
        if (ad != null) {
            if (AdConfig2.isDebugMode()) {
                DebugLog2.trace(TAG, "【HC】【Feed】getShowStyle : " + ad.style + ", styleName = " + MediaActionLabels.getActionLabel(ad.style));
            }
            return ad.style;
        } else {
            return "";
        }
    }

    @Override
    public void registerViewForInteraction(ViewGroup nativeExpressAdView,
                                           List<View> clickViewList,
                                           List<View> creativeViewList,
                                           FeedAdInteractionListener listener) {
        // With AdConfig2.isDebugMode() off, a null container or empty click list is silently
        // ignored and nothing is bound.
        if (nativeExpressAdView == null) {
            if (AdConfig2.isDebugMode()) {
                throw new IllegalStateException("可视化广告viewGroup为null");
            }
        } else if (clickViewList == null || clickViewList.isEmpty()) {
            if (AdConfig2.isDebugMode()) {
                throw new IllegalStateException("可点击广告clickViewList为null");
            }
        } else {
            // The video is shown only if getVideoView already built it; a view created after
            // binding does not get this call.
            if (videoView != null) {
                videoView.showVideo();
            }
            // The ad source passed on to click handling is always native.
            eventHandler.bindClickViews(nativeExpressAdView, clickViewList, creativeViewList, listener, "native");
        }
    }

    @Override
    public void setVideoAdListener(FeedVideoAdListener listener) {
        // A later call replaces the listener both here and on an existing video view.
        this.videoAdListener = listener;
        if (videoView != null) {
            videoView.setVideoAdListener(listener);
        }
    }
    
    @Override
    public String getAction() {
        // Empty when the ad or its action object is missing; a null action field inside ad_action
        // is returned as null.
        return ad == null || ad.ad_action == null ? "" : ad.ad_action.action;
    }
    
    @Override
    public String getAdId() {
        return ad == null ? null : ad.ad_id;
    }
    
    @Override
    public String getAdLogo() {
        return ad == null || ad.ad_content == null ? null : ad.ad_content.app_logo_url;
    }
    
    @Override
    public String getButtonText() {
        // Resources are read through the application context from AdConfig2, so without it the
        // label is empty even for a complete ad.
        Context context = AdConfig2.getAppContext();
        if (context == null) {
            return "";
        }
        if (ad == null || ad.ad_action == null) {
            return context.getResources().getString(R.string.hc_btn_browser);
        }
        // Only the action tab gives the browser label; any other value, including null or empty,
        // gives the download label. A missing ad or action object gives the browser label.
        String action = ad.ad_action.action;
        if (TextUtils.equals("tab", action)) {
            return context.getResources().getString(R.string.hc_btn_browser);
        } else {
            return context.getResources().getString(R.string.hc_btn_download);
        }
    }
    
    @Override
    public int getCPMPrice() {
        // The ad is passed even when null, so the result for a missing ad depends on
        // AdUtils.getCpmPrice.
        return AdUtils.getCpmPrice(ad);
    }
    
    @Override
    public String getDescription() {
        return ad == null || ad.ad_content == null ? null : ad.ad_content.title;
    }
    
    @Override
    public String getTitle() {
        // The title comes from the content's source field, while getDescription returns the
        // content's title field.
        return ad == null || ad.ad_content == null ? null : ad.ad_content.source;
    }
    
    @Override
    public View getVideoView() {
        // Once built, the same view is returned on every later call without checking the ad again.
        if (videoView != null) {
            return videoView;
        }

        if (ad == null) {
            return null;
        }

        String adStyle = ad.style;
        // Only horizontal and portrait video styles get a view, and other styles return null
        // silently. A missing ad_content is only logged in debug mode, while missing video data or
        // an empty URL is also reported.
        if (!MediaActionLabels.isHorizontalVideo(adStyle) && !MediaActionLabels.isPortraitVideo(adStyle)) {
            return null;
        }

        HCAdContent hcAdContent = ad.ad_content;
        if (hcAdContent == null) {
            if (AdConfig2.isDebugMode()) {
                DebugLog2.error(TAG, "【HC】【Feed】getVideoView : HCAdContent null");
            }
            return null;
        }

        HCAdVideoAliyun videoAliyun = hcAdContent.getVideo1Aliyun();
        if (videoAliyun == null) {
            if (AdConfig2.isDebugMode()) {
                DebugLog2.error(TAG, "【HC】【Feed】getVideoView : HCAdVideoAliyun null");
            }
            reportError(HCAdError.AD_DATA_INCOMPLETE);
            return null;
        }

        String aliyunVideoUrl = null;
        // The fd URI is used only when ads are muted and it is present; otherwise the ld URI is
        // used.
        if (AdConfig2.isAdsMuted() && !TextUtils.isEmpty(videoAliyun.fd_video_uri)) {
            aliyunVideoUrl = videoAliyun.fd_video_uri;
        } else {
            aliyunVideoUrl = videoAliyun.ld_video_uri;
        }
        if (TextUtils.isEmpty(aliyunVideoUrl)) {
            if (AdConfig2.isDebugMode()) {
                DebugLog2.error(TAG, "【HC】【Feed】getVideoView : aliyunVideoUrl empty");
            }
            reportError(HCAdError.AD_URL_EMPTY);
            return null;
        }

        videoView = new HCFeedVideoView(context);
        videoView.setAutoPlayWhenNotWifi(AdConfig2.isCoppa());
        videoView.setShowProgress(AdConfig2.isLimitedTracking());

        // img_1 is handed over with the video URL, and the listener is attached at creation in
        // case setVideoAdListener ran first.
        videoView.setAdData(ad, aliyunVideoUrl, hcAdContent.img_1);
        videoView.setVideoAdListener(videoAdListener);

        return videoView;
    }
}
