/*
 * Base for splash ad items that supplies defaults for most of SplashAd, leaving subclasses to fill
 * in what their network provides. The constructor fixes the source key and slot id, generates a
 * request id through ThirdAdSdkUtils, and presets expiry 45 minutes after creation. Price,
 * placement, APK info, extra params and expiry can then be changed with setters that return this,
 * so they chain. Most timing, size and metadata getters return 0, false, an empty string or null.
 */
package com.bravadex.android.ad.data;

import android.graphics.Point;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.bravadex.android.ad.export.AdnType;
import com.bravadex.android.ad.monitor.MonitorInfo;
import com.bravadex.android.ad.utils.ThirdAdSdkUtils;

import java.util.Map;

public abstract class AbstractSplashAd implements SplashAd {

    /**
     * Identity fields fixed at construction; requestId is generated here, not passed in.
     */
    private final String slotId;
    private final int adSourceKey;
    private ExtendMapParams extendMapParams;
    private float codePrice;
    private String placementId;
    private AdApkInfo adApkInfo;
    private final String requestId;
    private long expiredTime;
    @Nullable
    private MonitorInfo mAdAsset;

    public AbstractSplashAd(int adSourceKey, String slotId) {
        this.adSourceKey = adSourceKey;
        this.slotId = slotId;
        // 45 * 60 * 1000L = 2,700,000 ms, so a new item expires 45 minutes after construction
        // unless setExpiredTime replaces it.
        this.expiredTime = System.currentTimeMillis() + 45 * 60 * 1000L;
        requestId = ThirdAdSdkUtils.generateThirdAdRequestId();
    }

    @Override
    public int getAdSourceKey() {
        return adSourceKey;
    }

    /**
     * 获取广告位ID
     *
     * @return 广告位ID
     */
    @Override
    public String getSlotId() {
        return slotId;
    }

    @Override
    public String getRequestId() {
        return requestId;
    }

    @Override
    public long getAdStartTimeStampMs() {
        return 0;
    }

    @Override
    public long getAdEndTimeStampMs() {
        return 0;
    }

    @Override
    public long getExpiredTime() {
        return expiredTime;
    }


    /**
     * Int view of codePrice; since setCodePrice accepts only an int, the cast gives that value
     * back, for example 12 → 12.0f → 12.
     */
    @Deprecated
    @Override
    public int getCPMPrice() {
        return (int) codePrice;
    }

    @Override
    public long getCountDownTimerMillSecond() {
        // Countdown length fixed at 5000 ms (5 s) unless overridden.
        return 5000;
    }

    @Override
    public String getCPMPriceTag() {
        return null;
    }

    @Override
    public Object getClickObject() {
        return null;
    }

    @Override
    @Nullable
    public Runnable getClickCallback() {
        return null;
    }

    @Override
    public boolean isCustomRender() {
        return false;
    }


    @Override
    public boolean isVideoAdPlayed() {
        return false;
    }

    @Override
    public boolean enableSplashAdViewDetect() {
        return false;
    }

    @Override
    public boolean supportLive() {
        return false;
    }

    @Nullable
    @Override
    public DetectorViewInfo detectorViewInfo(View adContainerView) {
        return null;
    }

    @Override
    public long getAdDownloadStartTime() {
        return 0;
    }

    @Override
    public long getAdDownloadEndTime() {
        return 0;
    }

    @Override
    public long getAdReceiveFromServiceTime() {
        return 0;
    }

    @Override
    public boolean isBottomLogoWhereonAdImage() {
        return false;
    }


    @Override
    public int getBottomLogoHeight() {
        return 0;
    }

    @Override
    public String getAdPreloadType() {
        return "";
    }

    @Nullable
    @Override
    public Point getBkImageSize() {
        return null;
    }

    /**
     * Returns the same adSourceKey as getAdSourceKey.
     */
    @Override
    public int getAdSourceType() {
        return adSourceKey;
    }

    /**
     * Returns null unless a subclass overrides it.
     */
    @Override
    public String getAdUniqueId() {
        return null;
    }

    @Override
    public AdnType getAdnType() {
        return AdnType.none;
    }

    @Override
    public ExtendMapParams getExtendMapParams() {
        return extendMapParams;
    }

    @Override
    public String getPlacementId() {
        return placementId;
    }

    @Override
    public AdApkInfo getAdApkInfo() {
        return adApkInfo;
    }

    public AbstractSplashAd setAdApkInfo(AdApkInfo adApkInfo) {
        this.adApkInfo = adApkInfo;
        return this;
    }

    /**
     * Takes an int and widens it into the float field, so a fractional price cannot be set through
     * this class.
     */
    public AbstractSplashAd setCodePrice(int codePrice) {
        this.codePrice = codePrice;
        return this;
    }

    @Override
    public float getCodePrice() {
        return codePrice;
    }

    public AbstractSplashAd setExtendMapParams(ExtendMapParams extendMapParams) {
        this.extendMapParams = extendMapParams;
        return this;
    }

    public AbstractSplashAd setExpiredTime(long expiredTime) {
        this.expiredTime = expiredTime;
        return this;
    }

    public AbstractSplashAd setPlacementId(String placementId) {
        this.placementId = placementId;
        return this;
    }

    /**
     * Empty by default: nothing is added to the container unless a subclass overrides this.
     */
    @Override
    public void showSplashAdView(ViewGroup container) {

    }

    @Override
    public boolean isFullScreen() {
        return false;
    }

    /**
     * Null until setAdAsset is called, so callers have to handle a null result.
     */
    @Nullable
    @Override
    public MonitorInfo getAdAsset() {
        return mAdAsset;
    }

    public void setAdAsset(@Nullable MonitorInfo adAsset) {
        mAdAsset = adAsset;
    }

    @Nullable
    @Override
    public Map<String, String> getExtraStat() {
        return null;
    }


    @Nullable
    @Override
    public String getAdSid() {
        return null;
    }

    @Nullable
    @Override
    public String getAdStyle() {
        return null;
    }
}
