/*
 * Mutable data holder for one native ad, implementing INativeAd by storing each field and
 * returning it. Source key, slot id and request id are fixed in the constructor. Every other field
 * starts at its default and is filled in afterwards through setters: empty strings for title,
 * description and creative-area text, and null, 0 or false elsewhere. Most accessors are final, so
 * a subclass can change behaviour only through seven non-final hooks: getAdnType,
 * getDownloadStatus, isHasAdContainerLogo, isNeedCheckSupportAlpha, isInterceptMoveEvent,
 * getLiveRoomInfo and isDownloadAppConfirmOpen.
 */
package com.bravadex.android.ad.data;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;

import com.bravadex.android.ad.export.AdnType;
import com.bravadex.android.ad.export.INativeAd;

import java.util.List;

public class AbstractNativeAd implements INativeAd {
    /**
     * Identity fields set once in the constructor and never changed.
     */
    private final String slotId;
    private final int adSourceKey;
    private final String requestId;
    private String adId;
    /**
     * Starts as an empty string, like description and creativeAreaDesc, so these getters return
     * non-null until a setter stores null.
     */
    private String title = "";
    private String description = "";
    private int actionType;
    private String adLogoUrl;
    private Bitmap adLogo;
    private String clkUrl;
    private int mode;
    private View videoView;
    private View imageAdView;
    /**
     * Kept by reference as passed to setImageInfos, so later changes the caller makes to the list
     * show through getImageInfos.
     */
    private List<ImageInfo> imageInfos;
    /**
     * Stays 0 until setExpiredTime is called; nothing here fills it in, unlike AbstractSplashAd,
     * which presets an expiry 45 minutes ahead.
     */
    private long expiredTime;
    private ViewGroup adContainer;//自渲染容器
    private AdApkInfo adApkInfo;
    private boolean isShowAdLogo;
    private String appLogoUrl;
    private float codePrice;
    private String placementId;
    private boolean hasAdContainerLogo;
    private ExtendMapParams extendMapParams;
    private String creativeAreaDesc = "";//广告描述，如：创意区

    /**
     * The request id is supplied by the caller here, whereas AbstractSplashAd generates its own.
     */
    public AbstractNativeAd(int adSourceKey, String slotId, String requestId) {
        this.adSourceKey = adSourceKey;
        this.slotId = slotId;
        this.requestId = requestId;
    }

    @Override
    public final int getAdSourceKey() {
        return adSourceKey;
    }

    /**
     * 获取广告位ID
     *
     * @return 广告位ID
     */
    @Override
    public final String getSlotId() {
        return slotId;
    }

    @Override
    public final String getRequestId() {
        return requestId;
    }

    @Override
    public final String getAdId() {
        return adId;
    }

    public final void setAdId(String adId) {
        this.adId = adId;
    }

    @Override
    public final String getTitle() {
        return title;
    }

    public final void setTitle(String title) {
        this.title = title;
    }

    @Override
    public final String getDescription() {
        return description;
    }

    public final void setDescription(String description) {
        this.description = description;
    }

    @Override
    public final int getActionType() {
        return actionType;
    }

    /**
     * Non-final; returns AdnType.none unless a subclass overrides it.
     */
    @Override
    public AdnType getAdnType() {
        return AdnType.none;
    }

    public final void setActionType(int actionType) {
        this.actionType = actionType;
    }

    public final String getAdLogoUrl() {
        return adLogoUrl;
    }

    public final void setAdLogoUrl(String adLogoUrl) {
        this.adLogoUrl = adLogoUrl;
    }

    @Override
    public final Bitmap getAdLogo() {
        return adLogo;
    }

    public final void setAdLogo(Bitmap adLogo) {
        this.adLogo = adLogo;
    }

    @Override
    public final String getClkUrl() {
        return clkUrl;
    }

    public final void setClkUrl(String clkUrl) {
        this.clkUrl = clkUrl;
    }

    @Override
    public final int getMode() {
        return mode;
    }

    public final void setMode(int mode) {
        this.mode = mode;
    }

    @Override
    public final View getVideoView() {
        return videoView;
    }

    public final void setVideoView(View videoView) {
        this.videoView = videoView;
    }

    @Override
    public final View getImageAdView() {
        return imageAdView;
    }

    public final void setImageAdView(View imageAdView) {
        this.imageAdView = imageAdView;
    }

    @Override
    public final List<ImageInfo> getImageInfos() {
        return imageInfos;
    }

    public final void setImageInfos(List<ImageInfo> imageInfos) {
        this.imageInfos = imageInfos;
    }

    @Override
    public final long getExpiredTime() {
        return expiredTime;
    }

    public final void setExpiredTime(long expiredTime) {
        this.expiredTime = expiredTime;
    }

    @Override
    public final ViewGroup getAdContainer() {
        return adContainer;
    }

    public final void setAdContainer(ViewGroup adContainer) {
        this.adContainer = adContainer;
    }

    @Override
    public final AdApkInfo getAdApkInfo() {
        return adApkInfo;
    }

    public final void setAdApkInfo(AdApkInfo adApkInfo) {
        this.adApkInfo = adApkInfo;
    }

    @Override
    public final boolean isShowAdLogo() {
        return isShowAdLogo;
    }

    public final void setShowAdLogo(boolean showAdLogo) {
        isShowAdLogo = showAdLogo;
    }

    public final void setPlacementId(String placementId) {
        this.placementId = placementId;
    }

    @Override
    public final String getPlacementId() {
        return placementId;
    }

    public final void setCodePrice(float codePrice) {
        this.codePrice = codePrice;
    }

    @Override
    public final float getCodePrice() {
        return codePrice;
    }

    /**
     * The backing field adUniqueId is declared further down, which Java allows for fields used
     * inside method bodies.
     */
    public final void setAdUniqueId(String adUniqueId) {
        this.adUniqueId = adUniqueId;
    }

    @Override
    public final String getAdUniqueId() {
        return adUniqueId;
    }

    private String adUniqueId;

    public final void setAppLogoUrl(String appLogoUrl) {
        this.appLogoUrl = appLogoUrl;
    }

    @Override
    public final String getAppLogoUrl() {
        return appLogoUrl;
    }

    /**
     * Always NOT_START (0) here, whatever adApkInfo holds; a subclass has to override it to report
     * any other state.
     */
    @Override
    public int getDownloadStatus() {
        return AdApkDownloadConstant.DOWNLOAD_STATUS_NOT_START;
    }

    /**
     * Setter paired with isHasAdContainerLogo, despite the different name.
     */
    public final void adContainerLogo(boolean hasLogo) {
        this.hasAdContainerLogo = hasLogo;
    }

    @Override
    public boolean isHasAdContainerLogo() {
        return hasAdContainerLogo;
    }

    @Override
    public final ExtendMapParams getExtendMapParams() {
        return extendMapParams;
    }

    public final void setExtendMapParams(ExtendMapParams extendMapParams) {
        this.extendMapParams = extendMapParams;
    }

    /**
     * Defaults to false, as does isInterceptMoveEvent; both can be overridden.
     */
    @Override
    public boolean isNeedCheckSupportAlpha() {
        return false;
    }

    @Override
    public boolean isInterceptMoveEvent() {
        return false;
    }

    @Override
    public final String getCreativeAreaDesc() {
        return creativeAreaDesc;
    }

    public final void setCreativeAreaDesc(String creativeAreaDesc) {
        this.creativeAreaDesc = creativeAreaDesc;
    }

    /**
     * Null until setLiveRoomInfo is called; getLiveRoomInfo is non-final, so a subclass can supply
     * it another way.
     */
    private LiveRoomInfo liveRoomInfo;

    @Override
    public LiveRoomInfo getLiveRoomInfo() {
        return liveRoomInfo;
    }

    public final void setLiveRoomInfo(LiveRoomInfo liveRoomInfo) {
        this.liveRoomInfo = liveRoomInfo;
    }

    /**
     * Defaults to false and can be overridden.
     */
    @Override
    public boolean isDownloadAppConfirmOpen() {
        return false;
    }
}
