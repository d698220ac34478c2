/*
 * Holds one feed ad's data, assembled only through the nested Builder. Callers set values by
 * chained calls, and build() hands the Builder to the private constructor. That constructor passes
 * the source key, slot id and request id to the AbstractNativeAd constructor, then copies the
 * remaining values in. Five values are kept as fields of this class: download status, move-event
 * interception, the alpha-check flag, PD code price and the download-confirm flag. Of these, only
 * download status, move-event interception and PD code price have setters after build(). Builder
 * values never set keep Java defaults (null, 0, false), except the download-confirm flag, which
 * starts true.
 */
package com.bravadex.android.ad.data;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * @Description: 信息流广告功能性实体类
 */
public class FeedAd extends AbstractNativeAd {
    /**
     * Reported by getDownloadStatus(); the Builder starts it at 0, and setDownloadStatus can still
     * change it on a built instance.
     */
    private int downloadStatus;
    private boolean isInterceptMoveEvent;
    /**
     * Only the Builder sets this, because the class has no setter for it, so it keeps the value it
     * had when build() was called.
     */
    private boolean isNeedCheckSupportAlpha;
    /**
     * Kept apart from the inherited code price; toString prints both values, as codePrice and
     * pdCodePrice.
     */
    private float pdCodePrice;
    /**
     * Like the alpha-check flag, only the Builder sets this; it is true unless
     * Builder.setDownloadAppConfirmOpen(false) was called before build().
     */
    private boolean isDownloadAppConfirmOpen;

    @Override
    public int getDownloadStatus() {
        return downloadStatus;
    }

    public float getPdCodePrice() {
        return pdCodePrice;
    }

    @Override
    public boolean isDownloadAppConfirmOpen() {
        return isDownloadAppConfirmOpen;
    }

    @Override
    public boolean isInterceptMoveEvent() {
        return isInterceptMoveEvent;
    }

    @Override
    public boolean isNeedCheckSupportAlpha() {
        return isNeedCheckSupportAlpha;
    }

    public void setDownloadStatus(int downloadStatus) {
        this.downloadStatus = downloadStatus;
    }

    public void setInterceptMoveEvent(boolean interceptMoveEvent) {
        isInterceptMoveEvent = interceptMoveEvent;
    }

    public void setPdCodePrice(float pdCodePrice) {
        this.pdCodePrice = pdCodePrice;
    }

    @Override
    public String toString() {
        // The adLogoUrl entry prints getAdLogoUrl() and the appLogoUrl entry prints
        // getAppLogoUrl(), so each shows its own value here.
        return "FeedAd{" +
                "adId='" + getAdId() + '\'' +
                ", imageAdView=" + getImageAdView() +
                ", videoView=" + getVideoView() +
                ", mode=" + getMode() +
                ", title='" + getTitle() + '\'' +
                ", description='" + getDescription() + '\'' +
                ", adLogo=" + getAdLogo() +
                ", adLogoUrl='" + getAdLogoUrl() + '\'' +
                ", imageInfos=" + getImageInfos() +
                ", clkUrl='" + getClkUrl() + '\'' +
                ", creativeAreaDesc='" + getCreativeAreaDesc() + '\'' +
                ", adUniqueId='" + getAdUniqueId() + '\'' +
                ", expiredTime=" + getExpiredTime() +
                ", isShowAdLogo=" + isShowAdLogo() +
                ", isInterceptMoveEvent=" + isInterceptMoveEvent +
                ", adSourceKey=" + getAdSourceKey() +
                ", isNeedCheckSupportAlpha=" + isNeedCheckSupportAlpha +
                ", slotId='" + getSlotId() + '\'' +
                ", actionType=" + getActionType() +
                ", appLogoUrl='" + getAppLogoUrl() + '\'' +
                ", placementId='" + getPlacementId() + '\'' +
                ", adContainer=" + getAdContainer() +
                ", codePrice=" + getCodePrice() +
                ", pdCodePrice=" + pdCodePrice +
                ", hasAdContainerLogo=" + isHasAdContainerLogo() +
                ", requestId='" + getRequestId() + '\'' +
                ", isDownloadAppConfirmOpen=" + isDownloadAppConfirmOpen +
                ", adApkInfo=" + getAdApkInfo() +
                ", downloadStatus=" + downloadStatus +
                '}';
    }

    /**
     * Java requires the super call first, so the base receives the source key, slot id and request
     * id before anything else. The other values follow through setters, and three fields owned
     * here are assigned directly.
     */
    private FeedAd(Builder builder) {
        super(builder.adSourceKey, builder.slotId, builder.requestId);
        setAdId(builder.adId);
        setClkUrl(builder.clkUrl);
        setImageAdView(builder.imageAdView);
        setAdContainer(builder.adContainer);
        setTitle(builder.title);
        setDescription(builder.description);
        setAdLogo(builder.adLogo);
        setMode(builder.mode);
        setImageInfos(builder.imageInfos);
        setVideoView(builder.videoView);
        setCreativeAreaDesc(builder.creativeAreaDesc);
        setAdUniqueId(builder.adUniqueId);
        setExpiredTime(builder.expiredTime);
        setShowAdLogo(builder.isShowAdLogo);
        setInterceptMoveEvent(builder.isInterceptMoveEvent);
        setActionType(builder.actionType);
        setAdLogoUrl(builder.adLogoUrl);
        setAppLogoUrl(builder.appLogoUrl);
        isNeedCheckSupportAlpha = builder.isNeedCheckSupportAlpha;
        setCodePrice(builder.codePrice);
        // Receives the Builder's hasAdContainerLogo flag, which toString reads back through
        // isHasAdContainerLogo().
        adContainerLogo(builder.hasAdContainerLogo);
        isDownloadAppConfirmOpen = builder.isDownloadAppConfirmOpen;
        setAdApkInfo(builder.adApkInfo);
        // The live-room info is copied in here but does not appear in toString's output.
        setLiveRoomInfo(builder.liveRoomInfo);
        downloadStatus = builder.downloadStatus;
        pdCodePrice = builder.pdCodePrice;
    }

    /**
     * A mutable chained builder in which each method stores its argument and returns this. build()
     * may be called more than once, and each call creates a new FeedAd from the values held at
     * that moment. Views, the bitmap, the image list, and the APK and live-room info are held as
     * the references given and passed on unchanged.
     */
    public static final class Builder {
        private String adId;
        private View imageAdView;
        private ViewGroup adContainer;
        private int mode;
        private String title;
        private String description;
        private Bitmap adLogo;
        private List<ImageInfo> imageInfos;
        private View videoView;
        private String clkUrl;
        private String creativeAreaDesc;
        private String adUniqueId;
        private long expiredTime;
        private boolean isShowAdLogo;
        private boolean isInterceptMoveEvent;
        private int adSourceKey;
        private int actionType;
        private String adLogoUrl;
        private String appLogoUrl;
        private String slotId;
        private boolean isNeedCheckSupportAlpha;
        private float codePrice;
        private boolean hasAdContainerLogo;
        private String requestId;
        private boolean isDownloadAppConfirmOpen;
        private float pdCodePrice;
        private AdApkInfo adApkInfo;
        private int downloadStatus;
        private LiveRoomInfo liveRoomInfo;

        /**
         * Only the download-confirm flag gets a non-default start. So a FeedAd built with no calls
         * at all has confirm set to true, status 0 and every other value null, 0 or false.
         */
        public Builder() {
            isDownloadAppConfirmOpen = true;
            downloadStatus = 0;
        }

        public Builder actionType(int actionType) {
            this.actionType = actionType;
            return this;
        }

        public Builder adContainer(ViewGroup adContainer) {
            this.adContainer = adContainer;
            return this;
        }

        public Builder adContainerLogo(boolean hasAdContainerLogo) {
            this.hasAdContainerLogo = hasAdContainerLogo;
            return this;
        }

        public Builder adId(String adId) {
            this.adId = adId;
            return this;
        }

        public Builder adLogo(Bitmap adLogo) {
            this.adLogo = adLogo;
            return this;
        }

        public Builder adLogoUrl(String adLogoUrl) {
            this.adLogoUrl = adLogoUrl;
            return this;
        }

        /**
         * Goes to the base constructor rather than to a setter; together with slotId and
         * requestId, it is one of the three values passed there.
         */
        public Builder adSourceKey(int adSourceKey) {
            this.adSourceKey = adSourceKey;
            return this;
        }

        public Builder adUniqueId(String adUniqueId) {
            this.adUniqueId = adUniqueId;
            return this;
        }

        public Builder appLogoUrl(String appLogoUrl) {
            this.appLogoUrl = appLogoUrl;
            return this;
        }

        /**
         * Reads the Builder's current fields without resetting them, so later calls on the Builder
         * affect only FeedAds built afterwards.
         */
        public FeedAd build() {
            return new FeedAd(this);
        }

        /**
         * Fills clkUrl, which the built ad exposes through getClkUrl(); the method name here
         * differs from the field it sets.
         */
        public Builder clickUrl(String clkUrl) {
            this.clkUrl = clkUrl;
            return this;
        }

        public Builder codePrice(float codePrice) {
            this.codePrice = codePrice;
            return this;
        }

        public Builder creativeAreaDesc(String creativeAreaDesc) {
            this.creativeAreaDesc = creativeAreaDesc;
            return this;
        }

        public Builder description(String description) {
            this.description = description;
            return this;
        }

        /**
         * Stored as given, with no check on its unit or on whether it lies in the future.
         */
        public Builder expiredTime(long expiredTime) {
            this.expiredTime = expiredTime;
            return this;
        }

        public Builder imageAdView(View imageAdView) {
            this.imageAdView = imageAdView;
            return this;
        }

        public Builder imageInfos(List<ImageInfo> imageInfos) {
            this.imageInfos = imageInfos;
            return this;
        }

        public Builder interceptMoveEvent(boolean interceptMoveEvent) {
            isInterceptMoveEvent = interceptMoveEvent;
            return this;
        }

        public Builder isShowAdLogo(boolean isShowAdLogo) {
            this.isShowAdLogo = isShowAdLogo;
            return this;
        }

        public Builder mode(int mode) {
            this.mode = mode;
            return this;
        }

        public Builder needCheckSupportAlpha(boolean isNeedCheckSupportAlpha) {
            this.isNeedCheckSupportAlpha = isNeedCheckSupportAlpha;
            return this;
        }

        /**
         * Independent of codePrice: setting one leaves the other at 0.0 unless it is set too.
         */
        public Builder pdCodePrice(float pdCodePrice) {
            this.pdCodePrice = pdCodePrice;
            return this;
        }

        /**
         * Passed to the base constructor; if this is never called, that constructor receives null.
         */
        public Builder requestId(String requestId) {
            this.requestId = requestId;
            return this;
        }

        public Builder setAdApkInfo(AdApkInfo adApkInfo) {
            this.adApkInfo = adApkInfo;
            return this;
        }

        public Builder setDownloadAppConfirmOpen(boolean downloadAppConfirmOpen) {
            isDownloadAppConfirmOpen = downloadAppConfirmOpen;
            return this;
        }

        /**
         * Replaces the 0 that the Builder constructor sets.
         */
        public Builder setDownloadStatus(int downloadStatus) {
            this.downloadStatus = downloadStatus;
            return this;
        }

        public Builder setLiveRoomInfo(LiveRoomInfo liveRoomInfo) {
            this.liveRoomInfo = liveRoomInfo;
            return this;
        }

        public Builder slotId(String slotId) {
            this.slotId = slotId;
            return this;
        }

        public Builder title(String title) {
            this.title = title;
            return this;
        }

        public Builder videoView(View videoView) {
            this.videoView = videoView;
            return this;
        }
    }
}
