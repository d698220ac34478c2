/*
 * Carries the request settings for one ad slot: identifiers, user data, image size, timeout,
 * pricing, caching and preload flags. A SlotInfo.Builder collects the values with chained calls,
 * and build() hands them to the private constructor, which copies every one of them once. The
 * defaults that take effect are the builder's, because the constructor overwrites each field
 * initializer with the builder's value. After construction only slot id, user id, extra data,
 * extra params, client reward, code price, top-view support and preload can change, through the
 * public setters.
 */
package com.bravadex.android.ad.data;

public class SlotInfo {
    private String slotId;
    private String appName;
    /**
     * This empty-string initializer does not survive building. The builder's userID starts as null
     * and the constructor copies it, so userID is null unless userID() was called; extraData below
     * behaves the same way.
     */
    private String userID = "";
    private String extraData = "";
    private boolean isClientReward;
    private String sdkAdType;
    private ExtendMapParams extraParams;
    private int imgWidth;
    private int imgHeight;
    private String rewardTip;
    /**
     * 广告请求超时时间
     */
    private int timeOut;
    private float codePrice;
    private int drawType;

    private int exposureLimit;
    /**
     * Both this field and the builder start at 1f, so a rate that is never set stays 1f.
     */
    private float rtbRate = 1f;
    private boolean isSupportTopView = true;
    /**
     * Zero only until construction; the builder's default of 30 * 60 * 1000 = 1,800,000 ms
     * replaces it.
     */
    private long cacheExpireMillisecond;
    /**
     * Starts at -1 here and in the builder, and is passed through unchanged.
     */
    private int biddingTimes = -1;
    private int requestSuccessLimit;
    private boolean isDownloadAppConfirmOpen = true;
    private String strategyGroupId;
    /**
     * This false initializer is always overwritten: the builder defaults the flag to true, so
     * built slots report true unless setRequestAlnoLixOnEmpty(false) was called.
     */
    private boolean requestAlnoLixOnEmpty;
    private boolean isUseCustomRenderSplashAd;
    private boolean isPreload;
    private boolean isDisablePreloadWhenShowing;

    public String getAppName() {
        return appName;
    }

    public int getBiddingTimes() {
        return biddingTimes;
    }

    public long getCacheExpireMillisecond() {
        return cacheExpireMillisecond;
    }

    public float getCodePrice() {
        return codePrice;
    }

    public int getDrawType() {
        return drawType;
    }

    public int getExposureLimit() {
        return exposureLimit;
    }

    public String getExtraData() {
        return extraData;
    }

    public ExtendMapParams getExtraParams() {
        return extraParams;
    }

    public int getImgHeight() {
        return imgHeight;
    }

    public int getImgWidth() {
        return imgWidth;
    }

    public int getRequestSuccessLimit() {
        return requestSuccessLimit;
    }

    public String getRewardTip() {
        return rewardTip;
    }

    public float getRtbRate() {
        return rtbRate;
    }

    public String getSdkAdType() {
        return sdkAdType;
    }

    public String getSlotId() {
        return slotId;
    }

    public String getStrategyGroupId() {
        return strategyGroupId;
    }

    public int getTimeOut() {
        return timeOut;
    }

    public String getUserID() {
        return userID;
    }

    public boolean isClientReward() {
        return isClientReward;
    }

    public boolean isDisablePreloadWhenShowing() {
        return isDisablePreloadWhenShowing;
    }

    public boolean isDownloadAppConfirmOpen() {
        return isDownloadAppConfirmOpen;
    }

    public boolean isPreload() {
        return isPreload;
    }

    public boolean isRequestAlnoLixOnEmpty() {
        return requestAlnoLixOnEmpty;
    }

    public boolean isSupportTopView() {
        return isSupportTopView;
    }

    public boolean isUseCustomRenderSplashAd() {
        return isUseCustomRenderSplashAd;
    }

    public void setClientReward(boolean clientReward) {
        isClientReward = clientReward;
    }

    public void setCodePrice(float codePrice) {
        this.codePrice = codePrice;
    }

    public void setExtraData(String extraData) {
        this.extraData = extraData;
    }

    public void setExtraParams(ExtendMapParams extraParams) {
        this.extraParams = extraParams;
    }

    public void setPreload(boolean preload) {
        isPreload = preload;
    }

    public void setSlotId(String slotId) {
        this.slotId = slotId;
    }

    public void setSupportTopView(boolean supportTopView) {
        isSupportTopView = supportTopView;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    /**
     * Prints slotId under the label codeId, matching the builder's codeId() name. It omits every
     * setting other than user id and extra data.
     */
    @Override
    public String toString() {
        return "SlotInfo{" +
                "codeId='" + slotId + '\'' +
                ", userID='" + userID + '\'' +
                ", extraData='" + extraData + '\'' +
                '}';
    }

    /**
     * Copies every builder value, some through the public setters and some by direct assignment.
     * Both paths store the value unchanged, so the mix does not affect the result. Image size and
     * reward tip are read through the builder's getters, which return the same fields.
     */
    private SlotInfo(Builder builder) {
        // The builder calls the slot id codeId; this is where it becomes slotId.
        setSlotId(builder.codeId);
        setUserID(builder.userID);
        setExtraData(builder.extraData);
        setClientReward(builder.isClientReward);
        setExtraParams(builder.extraParams);
        imgWidth = builder.getImgWidth();
        imgHeight = builder.getImgHeight();
        rewardTip = builder.getRewardTip();
        timeOut = builder.timeOut;
        exposureLimit = builder.exposureLimit;
        codePrice = builder.codePrice;
        drawType = builder.drawType;
        rtbRate = builder.rtbRate;
        cacheExpireMillisecond = builder.cacheExpireMillisecond;
        isSupportTopView = builder.isSupportTopView;
        biddingTimes = builder.biddingTimes;
        requestSuccessLimit = builder.requestSuccessLimit;
        appName = builder.appName;
        strategyGroupId = builder.strategyGroupId;
        isDownloadAppConfirmOpen = builder.isDownloadAppConfirmOpen;
        sdkAdType = builder.sdkAdType;
        requestAlnoLixOnEmpty = builder.requestAlnoLixOnEmpty;
        isUseCustomRenderSplashAd = builder.isUseCustomRenderSplashAd;
        isPreload = builder.isPreload;
        isDisablePreloadWhenShowing = builder.isDisablePreloadWhenShowing;
    }

    /**
     * Mutable and reusable: each build() snapshots the current values into a new SlotInfo. Some
     * methods use bare names such as codeId and userID and others a set prefix, but all of them
     * store the value and return this for chaining.
     */
    public static final class Builder {
        private String codeId;
        private String appName;
        private String userID;
        private String extraData;
        private String strategyGroupId;
        private String sdkAdType;
        private boolean isClientReward;
        private boolean isUseCustomRenderSplashAd;
        private ExtendMapParams extraParams;
        private int imgWidth;
        private int imgHeight;
        private String rewardTip;
        private int timeOut;
        private float codePrice;
        private int drawType;
        /**
         * This flag and isDownloadAppConfirmOpen below start true, matching the SlotInfo
         * initializers, so leaving them unset keeps them on.
         */
        private boolean isSupportTopView = true;
        private int exposureLimit;
        private float rtbRate = 1f;
        /**
         * Half an hour: 30 min × 60 s × 1000 ms = 1,800,000 ms. A slot gets this expiry when
         * cacheExpireMillisecond() is not called.
         */
        private long cacheExpireMillisecond = 30 * 60 * 1000;
        private int biddingTimes = -1;
        private int requestSuccessLimit;
        private boolean isDownloadAppConfirmOpen = true;
        private boolean isPreload;
        private boolean isDisablePreloadWhenShowing;

        private boolean requestAlnoLixOnEmpty = true;

        public Builder() {

        }

        public Builder biddingTimes(int val) {
            biddingTimes = val;
            return this;
        }

        public Builder cacheExpireMillisecond(long val) {
            cacheExpireMillisecond = val;
            return this;
        }

        public Builder codeId(String val) {
            codeId = val;
            return this;
        }

        public Builder extraData(String val) {
            extraData = val;
            return this;
        }

        public Builder extraParams(ExtendMapParams val) {
            extraParams = val;
            return this;
        }

        /**
         * Read by the SlotInfo constructor. These three getters are the only way outside code can
         * see a builder's pending values, because the other builder fields have no getter.
         */
        public int getImgHeight() {
            return imgHeight;
        }

        public int getImgWidth() {
            return imgWidth;
        }

        public String getRewardTip() {
            return rewardTip;
        }

        public Builder isClientReward(boolean val) {
            isClientReward = val;
            return this;
        }

        public Builder isSupportTopView(boolean val) {
            isSupportTopView = val;
            return this;
        }

        public Builder requestSuccessLimit(int val) {
            requestSuccessLimit = val;
            return this;
        }

        public Builder setAppName(String appName) {
            this.appName = appName;
            return this;
        }

        public Builder setCodePrice(float val) {
            codePrice = val;
            return this;
        }

        public Builder setDisablePreloadWhenShowing(boolean isDisable) {
            isDisablePreloadWhenShowing = isDisable;
            return this;
        }

        /**
         * 是否需要弹窗请点击后先弹窗提示用户
         * 默认SDK会弹窗
         * 已经使用媒体方自己的弹窗给媒体方返回 false
         * 使用SDK自己的弹窗保留默认
         *
         * @param isOpen SDK auto alert
         */
        public Builder setDownloadAppConfirmOpen(boolean isOpen) {
            isDownloadAppConfirmOpen = isOpen;
            return this;
        }

        public Builder setDrawType(int val) {
            drawType = val;
            return this;
        }

        public Builder setExposureLimit(int val) {
            exposureLimit = val;
            return this;
        }

        public Builder setImgHeight(int val) {
            imgHeight = val;
            return this;
        }

        public Builder setImgWidth(int val) {
            imgWidth = val;
            return this;
        }

        public Builder setPreload(boolean val) {
            isPreload = val;
            return this;
        }

        public Builder setRequestAlnoLixOnEmpty(boolean val) {
            requestAlnoLixOnEmpty = val;
            return this;
        }

        public Builder setRewardTip(String val) {
            rewardTip = val;
            return this;
        }

        public Builder setRtbRate(float val) {
            rtbRate = val;
            return this;
        }

        public Builder setSdkAdType(String sdkAdType) {
            this.sdkAdType = sdkAdType;
            return this;
        }

        public Builder setStrategyGroupId(String strategyGroupId) {
            this.strategyGroupId = strategyGroupId;
            return this;
        }

        public Builder setTimeOut(int val) {
            timeOut = val;
            return this;
        }

        public Builder setUseCustomRenderSplashAd(boolean val) {
            isUseCustomRenderSplashAd = val;
            return this;
        }

        public Builder userID(String val) {
            userID = val;
            return this;
        }

        public SlotInfo build() {
            return new SlotInfo(this);
        }
    }
}
