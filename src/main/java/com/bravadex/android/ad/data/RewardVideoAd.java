/*
 * Holds the data of one reward video ad as a plain value object that implements IRewardVideoAd.
 * Callers fill a RewardVideoAd.Builder with chained calls and call build(), whose private
 * constructor copies the builder's values through the public setters. Placement id, extend map
 * params and APK info have no builder method, so they stay null until their setters are called on
 * the built object. Every setter is public, so any holder of a built ad can still change it.
 */
package com.bravadex.android.ad.data;

import com.bravadex.android.ad.export.AdnType;
import com.bravadex.android.ad.export.IRewardVideoAd;

import java.util.List;

public class RewardVideoAd implements IRewardVideoAd {
    private AdApkInfo adApkInfo;
    private int adSourceKey;
    private String adUniqueId = "";
    private long expiredTime;
    private String placementId;
    private String slotId;
    private String clickUrl;
    private String title;
    private String desc;
    private int mode;
    private List<ImageInfo> imageInfoList;
    private float codePrice;
    private ExtendMapParams extendMapParams;
    private String requestId;
    /**
     * Runs once per build() and reads the builder's fields as they are at that moment. Builder
     * fields that were never set arrive as null, 0 or 0f, so adUniqueId ends up null rather than
     * the field's empty-string initializer when adUniqueId() was not called.
     */
    private RewardVideoAd(Builder builder) {
        setAdUniqueId(builder.adUniqueId);
        setExpiredTime(builder.expiredTime);
        setAdSourceKey(builder.adSourceKey);
        setSlotId(builder.slotId);
        setClickUrl(builder.clickUrl);
        setTitle(builder.title);
        setDesc(builder.desc);
        setMode(builder.mode);
        // The list reference is stored as given, so changes the caller later makes to that list
        // show through getImageInfos.
        setImageInfoList(builder.imageInfoList);
        setAdRequestId(builder.requestId);
        // The builder keeps the price as an int, so widening gives whole numbers only:
        // codePrice(12) yields 12.0f. A fractional price such as 12.5f has to be set with
        // setCodePrice after building.
        setCodePrice(builder.codePrice);
    }

    @Override
    public String getAdUniqueId() {
        return adUniqueId;
    }

    public void setAdUniqueId(String adUniqueId) {
        this.adUniqueId = adUniqueId;
    }

    /**
     * Fixed for every instance; no field or setter affects it.
     */
    @Override
    public AdnType getAdnType() {
        return AdnType.none;
    }

    @Override
    public int getAdSourceKey() {
        return adSourceKey;
    }

    public void setAdSourceKey(int adSourceKey) {
        this.adSourceKey = adSourceKey;
    }

    @Override
    public float getCodePrice() {
        return codePrice;
    }

    public void setCodePrice(float codePrice) {
        this.codePrice = codePrice;
    }

    @Override
    public ExtendMapParams getExtendMapParams() {
        return extendMapParams;
    }

    public void setExtendMapParams(ExtendMapParams extendMapParams) {
        this.extendMapParams = extendMapParams;
    }

    /**
     * Backs getRequestId; the builder's requestId() reaches it through the constructor.
     */
    public void setAdRequestId(String requestId) {
        this.requestId = requestId;
    }

    @Override
    public String getRequestId() {
        return requestId;
    }

    @Override
    public String getPlacementId() {
        return placementId;
    }

    public void setPlacementId(String placementId) {
        this.placementId = placementId;
    }

    @Override
    public String getSlotId() {
        return slotId;
    }

    public void setSlotId(String slotId) {
        this.slotId = slotId;
    }

    @Override
    public long getExpiredTime() {
        return expiredTime;
    }

    public void setExpiredTime(long expiredTime) {
        this.expiredTime = expiredTime;
    }

    @Override
    public String getClickUrl() {
        return clickUrl;
    }

    public void setClickUrl(String clickUrl) {
        this.clickUrl = clickUrl;
    }

    @Override
    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public String getDescription() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    @Override
    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    @Override
    public List<ImageInfo> getImageInfos() {
        return imageInfoList;
    }

    public void setImageInfoList(List<ImageInfo> imageInfoList) {
        this.imageInfoList = imageInfoList;
    }

    public void setAdApkInfo(AdApkInfo adApkInfo) {
        this.adApkInfo = adApkInfo;
    }

    @Override
    public AdApkInfo getAdApkInfo() {
        return adApkInfo;
    }

    /**
     * Prints only the identifier, timing and URL fields; title, description, mode, images, price
     * and request id are left out.
     */
    @Override
    public String toString() {
        return "RewardVideoAd{" +
                "adUniqueId='" + adUniqueId + '\'' +
                ", expiredTime=" + expiredTime +
                ", adSourceKey=" + adSourceKey +
                ", placementId='" + placementId + '\'' +
                ", slotId='" + slotId + '\'' +
                ", clickUrl='" + clickUrl + '\'' +
                '}';
    }

    /**
     * Mutable and reusable: each build() creates a new ad from the current values, so one builder
     * can produce several ads that share the same image list reference.
     */
    public static final class Builder {
        private String adUniqueId;
        private long expiredTime;
        private int adSourceKey;
        private String slotId;
        private String clickUrl;
        private String title;
        private String desc;
        private int mode;
        private List<ImageInfo> imageInfoList;
        private int codePrice;
        private String requestId;
        public Builder requestId(String requestId) {
            this.requestId = requestId;
            return this;
        }
        public Builder adUniqueId(String val) {
            adUniqueId = val;
            return this;
        }

        public Builder expiredTime(long val) {
            expiredTime = val;
            return this;
        }

        public Builder adSourceKey(int val) {
            adSourceKey = val;
            return this;
        }

        public Builder slotId(String val) {
            slotId = val;
            return this;
        }

        public Builder clickUrl(String val) {
            clickUrl = val;
            return this;
        }

        public Builder title(String val) {
            title = val;
            return this;
        }

        public Builder desc(String val) {
            desc = val;
            return this;
        }

        public Builder mode(int val) {
            mode = val;
            return this;
        }

        public Builder imageInfoList(List<ImageInfo> val) {
            imageInfoList = val;
            return this;
        }

        /**
         * Takes an int, while RewardVideoAd.setCodePrice takes a float.
         */
        public Builder codePrice(int val) {
            codePrice = val;
            return this;
        }

        public RewardVideoAd build() {
            return new RewardVideoAd(this);
        }
    }
}
