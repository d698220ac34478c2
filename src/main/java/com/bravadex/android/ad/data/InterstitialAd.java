/*
 * Holds one interstitial ad's data and implements INativeAd directly, without the AbstractNativeAd
 * base that feed ads extend. The nested Builder collects a subset of values, and build() passes it
 * to the private constructor, which copies them through this class's setters. Placement id and
 * extended map params have no Builder method and can only be set through their public setters
 * after build(). Every setter is public, so a built instance stays mutable. Many INativeAd getters
 * here return fixed values (null, 0, false, AdnType.none) instead of fields.
 */
package com.bravadex.android.ad.data;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;

import com.bravadex.android.ad.export.AdnType;
import com.bravadex.android.ad.export.INativeAd;

import java.util.List;

/**
 * @Description: 插屏广告功能性实体类
 */
public class InterstitialAd implements INativeAd {
    /**
     * The "" initializer does not survive the Builder path: the constructor calls setTitle with
     * the Builder's title, which is null if title() was never called.
     */
    private String title = "";
    private String adId;
    private Bitmap adLogo;
    private String adLogoUrl;
    private List<ImageInfo> imageInfos;
    private long expiredTime;
    /**
     * Like title: an instance built without calling adUniqueId() ends up with null here, not "".
     */
    private String adUniqueId = "";
    private boolean isShowAdLogo;
    private int adSourceKey;
    private String slotId;
    /**
     * Null after build until setPlacementId is called, because neither the Builder nor the
     * constructor touches it.
     */
    private String placementId;
    /**
     * Null until setExtendMapParams is called on the built instance.
     */
    private ExtendMapParams extendMapParams;
    private LiveRoomInfo liveRoomInfo;
    /**
     * True by default, both here and in the Builder; the constructor then copies the Builder's
     * value over it.
     */
    private boolean isDownloadAppConfirmOpen = true;
    private AdApkInfo adApkInfo;

    public void setTitle(String title) {
        this.title = title;
    }

    public void setAdId(String adId) {
        this.adId = adId;
    }

    public void setAdLogo(Bitmap adLogo) {
        this.adLogo = adLogo;
    }

    public void setAdLogoUrl(String adLogoUrl) {
        this.adLogoUrl = adLogoUrl;
    }

    public void setImageInfos(List<ImageInfo> imageInfos) {
        this.imageInfos = imageInfos;
    }

    public void setAdUniqueId(String adUniqueId) {
        this.adUniqueId = adUniqueId;
    }

    public void setExpiredTime(long expiredTime) {
        this.expiredTime = expiredTime;
    }

    public void setShowAdLogo(boolean showAdLogo) {
        isShowAdLogo = showAdLogo;
    }

    public void setExtendMapParams(ExtendMapParams extendMapParams) {
        this.extendMapParams = extendMapParams;
    }

    public void setAdSourceKey(int adSourceKey) {
        this.adSourceKey = adSourceKey;
    }

    public void setSlotId(String slotId) {
        this.slotId = slotId;
    }

    /**
     * Prints only the title, logo, image list, unique id, expiry, logo flag, source key and slot
     * id. Values such as adId and placementId do not appear.
     */
    @Override
    public String toString() {
        return "FeedAdItem{" +
                ", title='" + title + '\'' +
                ", adLogo=" + adLogo +
                ", imageInfos=" + imageInfos +
                ", adUniqueId='" + adUniqueId + '\'' +
                ", expiredTime=" + expiredTime +
                ", isShowAdLogo=" + isShowAdLogo +
                ", adSourceKey=" + adSourceKey +
                ", slotId" + slotId +
                '}';
    }

    @Override
    public String getAdId() {
        return adId;
    }

    public String getAdLogoUrl() {
        return adLogoUrl;
    }

    @Override
    public int getAdSourceKey() {
        return adSourceKey;
    }

    @Override
    public String getAdUniqueId() {
        return adUniqueId;
    }

    @Override
    public Bitmap getAdLogo() {
        return adLogo;
    }

    @Override
    public long getExpiredTime() {
        return expiredTime;
    }

    @Override
    public List<ImageInfo> getImageInfos() {
        return imageInfos;
    }

    @Override
    public boolean isShowAdLogo() {
        return isShowAdLogo;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public ExtendMapParams getExtendMapParams() {
        return extendMapParams;
    }

    /**
     * Always AdnType.none for an interstitial, since no field backs it.
     */
    @Override
    public AdnType getAdnType() {
        return AdnType.none;
    }

    /**
     * Like several getters below, this returns a constant rather than a field, so no setter or
     * Builder value can change what it reports.
     */
    @Override
    public ViewGroup getAdContainer() {
        return null;
    }

    @Override
    public int getActionType() {
        return 0;
    }

    @Override
    public String getAppLogoUrl() {
        return null;
    }

    @Override
    public View getImageAdView() {
        return null;
    }

    @Override
    public String getPlacementId() {
        return placementId;
    }

    @Override
    public String getDescription() {
        return null;
    }

    @Override
    public String getCreativeAreaDesc() {
        return null;
    }

    @Override
    public View getVideoView() {
        return null;
    }

    @Override
    public String getClkUrl() {
        return null;
    }

    @Override
    public int getMode() {
        return 0;
    }

    @Override
    public float getCodePrice() {
        return 0;
    }

    @Override
    public boolean isHasAdContainerLogo() {
        return false;
    }

    @Override
    public String getRequestId() {
        return null;
    }

    @Override
    public boolean isNeedCheckSupportAlpha() {
        return false;
    }

    @Override
    public boolean isInterceptMoveEvent() {
        return false;
    }

    @Override
    public String getSlotId() {
        return slotId;
    }

    /**
     * Returns the Builder's flag, which is true unless setDownloadAppConfirmOpen(false) was called
     * on the Builder.
     */
    @Override
    public boolean isDownloadAppConfirmOpen() {
        return isDownloadAppConfirmOpen;
    }

    @Override
    public AdApkInfo getAdApkInfo() {
        return null;
    }

    @Override
    public int getDownloadStatus() {
        return 0;
    }

    @Override
    public LiveRoomInfo getLiveRoomInfo() {
        return liveRoomInfo;
    }

    public void setPlacementId(String placementId) {
        this.placementId = placementId;
    }

    /**
     * A chained builder whose methods each store one argument and return this. build() can be
     * called repeatedly, and each call creates a separate InterstitialAd from the Builder's
     * current values.
     */
    public static final class Builder {
        private String adId;
        private String title;
        private Bitmap adLogo;
        private String adLogoUrl;
        private List<ImageInfo> imageInfos;
        private long expiredTime;
        private String adUniqueId;
        private boolean isShowAdLogo;
        private int adSourceKey;
        private String slotId;
        private boolean isDownloadAppConfirmOpen = true;
        private AdApkInfo adApkInfo;

        /**
         * There is nothing to prepare beyond the field initializer that makes the download-confirm
         * flag true.
         */
        public Builder() {
        }

        public Builder adId(String adId) {
            this.adId = adId;
            return this;
        }

        public Builder title(String title) {
            this.title = title;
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

        public Builder imageInfos(List<ImageInfo> imageInfos) {
            this.imageInfos = imageInfos;
            return this;
        }

        public Builder expiredTime(long expiredTime) {
            this.expiredTime = expiredTime;
            return this;
        }

        public Builder adUniqueId(String adUniqueId) {
            this.adUniqueId = adUniqueId;
            return this;
        }

        public Builder isShowAdLogo(boolean isShowAdLogo) {
            this.isShowAdLogo = isShowAdLogo;
            return this;
        }

        public Builder adSourceKey(int adSourceKey) {
            this.adSourceKey = adSourceKey;
            return this;
        }

        public Builder slotId(String slotId) {
            this.slotId = slotId;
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

        public InterstitialAd build() {
            return new InterstitialAd(this);
        }
    }

    /**
     * Only the values listed here move from the Builder into the instance. Placement id and
     * extended params stay null until their setters are called.
     */
    private InterstitialAd(Builder builder) {
        setAdId(builder.adId);
        setTitle(builder.title);
        setAdLogo(builder.adLogo);
        setImageInfos(builder.imageInfos);
        setAdUniqueId(builder.adUniqueId);
        setExpiredTime(builder.expiredTime);
        setShowAdLogo(builder.isShowAdLogo);
        setAdSourceKey(builder.adSourceKey);
        setSlotId(builder.slotId);
        isDownloadAppConfirmOpen = builder.isDownloadAppConfirmOpen;
        adApkInfo = builder.adApkInfo;
    }
}
