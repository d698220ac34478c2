/*
 * Extends AdConfig with device identifiers, a real-time reporting callback and ad-display tuning
 * values, built through a Builder that extends AdConfig.Builder. The private constructor first
 * runs the AdConfig constructor for the inherited fields, then copies the extra builder fields, so
 * build() is the only way to get an instance. The splash download style, shake threshold and
 * slide-unlock threshold are static. Each build overwrites them, and the instance getters of every
 * config return whatever the last build wrote. No field declared here has a setter, so these
 * values are fixed after build.
 */
package com.bravadex.android.ad.data;

import com.bravadex.android.ad.IFetchOAID;
import com.bravadex.android.ad.IRealTimeInfoCallback;

import java.util.List;

/**
 * sdk init时的配置参数
 */
public class AdExtraConfig extends AdConfig {

    /**
     * OAID，默认为空
     */
    private String oaid;

    /**
     * UTDID，默认为空
     */
    private String originUtdid;

    /**
     * UA，注意此字段为浏览器型ua，默认为空
     */
    private String ua;

    /**
     * Fr
     */
    private String fr;

    /**
     * 广告请求的wid
     */
    private String wid;

    /**
     * 默认为true，激励视频是否静音
     */
    private boolean rewardVideoMute;

    /**
     * 是否是线上环境，默认为true
     */
    private boolean isOnlineEnv;
    /**
     * 全屏资源样式
     */
    private String[] fullScreenStyles;
    /**
     * 实时上报callback
     */
    private IRealTimeInfoCallback realTimeInfoCallback;

    private boolean forceDownloadJumpLandingPage;
    /**
     * 视频缓存的等待超时时间
     */
    private int videoCacheWaitTime;

    /**
     * Holds the list passed to the builder, not a copy, so later changes to that list show here.
     * The value is null if the list was never set.
     */
    private List<String> bannerStrategyAbTestList;

    /**
     * Each constructor call writes these three statics, using 0 when the builder setter was not
     * called. Building a second config with defaults therefore resets values that the first config
     * set.
     */
    private static int sSplashDownloadStyle;
    private static int sShakeThreshold;
    private static int sSlideUnlockThreshold;
    private IFetchOAID oaidFetcher;

    public boolean forceDownloadJumpLandingPage() {
        return forceDownloadJumpLandingPage;
    }

    public List<String> getBannerStrategyAbTestList() {
        return bannerStrategyAbTestList;
    }

    public String getFr() {
        return fr;
    }

    public String[] getFullScreenStyles() {
        return fullScreenStyles;
    }

    public IFetchOAID getOAIDFetcher() {
        return oaidFetcher;
    }

    public String getOaid() {
        return oaid;
    }

    public String getOriginUtdid() {
        return originUtdid;
    }

    public IRealTimeInfoCallback getRealTimeInfoCallback() {
        return realTimeInfoCallback;
    }

    public int getShakeThreshold() {
        return sShakeThreshold;
    }

    public int getSlideUnlockThreshold() {
        return sSlideUnlockThreshold;
    }

    public int getSplashDownloadStyle() {
        return sSplashDownloadStyle;
    }

    public String getUa() {
        return ua;
    }

    public int getVideoCacheWaitTime() {
        return videoCacheWaitTime;
    }

    public String getWid() {
        return wid;
    }


    public boolean isOnlineEnv() {
        return isOnlineEnv;
    }

    public boolean rewardVideoMute() {
        return rewardVideoMute;
    }

    /**
     * super(builder) must come first, and it also rewrites AdConfig.DEBUG. The assignments after
     * it only read the builder, so their relative order has no effect.
     */
    private AdExtraConfig(Builder builder) {
        super(builder);
        oaid = builder.oaid;
        originUtdid = builder.originUtdid;
        ua = builder.ua;
        fr = builder.fr;
        wid = builder.wid;
        rewardVideoMute = builder.rewardVideoMute;
        isOnlineEnv = builder.isOnlineEnv;
        fullScreenStyles = builder.fullScreenStyles;
        realTimeInfoCallback = builder.rtInfoCallback;
        forceDownloadJumpLandingPage = builder.forceJumpLandingPage;
        videoCacheWaitTime = builder.videoCacheWaitTime;
        bannerStrategyAbTestList = builder.bannerStrategyAbTestList;
        // Static write: this replaces the value that every config reports, not only this
        // instance's.
        sSplashDownloadStyle = builder.splashDownloadStyle;
        sShakeThreshold = builder.shakeThreshold;
        sSlideUnlockThreshold = builder.slideUnlockThreshold;
        oaidFetcher = builder.oaidFetcher;
    }

    /**
     * The base-field setters are overridden only to narrow their return type to this Builder, so a
     * chain like appId(...).setWid(...) compiles. The inherited setters without an override
     * (initAtOnce, enableBannerConfig, supportSplashInteract, disableAllAreaClickable,
     * enableSdkClickZonePrecautions, setCanUseLocation, setCustomDownloadConfirmDialog) return
     * AdConfig.Builder. Call them after the setters declared here, or on a variable holding this
     * builder.
     */
    public static final class Builder extends AdConfig.Builder {

        private String oaid;
        private String originUtdid;
        private String fr;
        private String wid;
        private String ua;
        /**
         * Together with isOnlineEnv and forceJumpLandingPage, this starts true, so these three
         * stay on unless they are turned off.
         */
        private boolean rewardVideoMute = true;
        private boolean isOnlineEnv = true;
        /**
         * Each builder gets its own default array of four style codes. The built config keeps
         * whatever array reference the builder holds, so passing null to fullScreenStyles() leaves
         * the config with null.
         */
        private String[] fullScreenStyles = new String[]{"87", "88","90","92"};
        private IRealTimeInfoCallback rtInfoCallback;
        private boolean forceJumpLandingPage = true;
        /**
         * Stays 0 when videoCacheWaitTime() is not called.
         */
        private int videoCacheWaitTime;
        private List<String> bannerStrategyAbTestList;
        private int splashDownloadStyle;
        private int shakeThreshold;
        private int slideUnlockThreshold;
        private IFetchOAID oaidFetcher;

        public Builder forceDownloadJumpLandingPage(boolean forceJumpLandingPage) {
            this.forceJumpLandingPage = forceJumpLandingPage;
            return this;
        }

        public Builder fullScreenStyles(String[] fullScreenStyles) {
            this.fullScreenStyles = fullScreenStyles;
            return this;
        }

        public Builder isOnlineEnv(boolean isOnlineEnv) {
            this.isOnlineEnv = isOnlineEnv;
            return this;
        }

        public Builder oaid(String oaid) {
            this.oaid = oaid;
            return this;
        }

        public Builder originUtdid(String originUtdid) {
            this.originUtdid = originUtdid;
            return this;
        }

        public Builder rewardVideoMute(boolean rewardVideoMute) {
            this.rewardVideoMute = rewardVideoMute;
            return this;
        }

        public Builder setBannerStrategyAbTestList(List<String> bannerStrategyAbTestList) {
            this.bannerStrategyAbTestList = bannerStrategyAbTestList;
            return this;
        }

        public Builder setFr(String fr) {
            this.fr = fr;
            return this;
        }

        public Builder setOAIDFetcher(IFetchOAID fetchOAID) {
            oaidFetcher = fetchOAID;
            return this;
        }
        /**
         * 设置实时上报的回调
         */
        public Builder setRealTimeInfoCallback(IRealTimeInfoCallback rtInfoCallback) {
            this.rtInfoCallback = rtInfoCallback;
            return this;
        }
        /**
         * 开屏广告的下载样式
         */
        public Builder setSplashDownloadStyle(int style) {
            splashDownloadStyle = style;
            return this;
        }
        /**
         * 摇一摇阈值
         */
        public Builder setShakeThreshold(int threshold) {
            this.shakeThreshold = threshold;
            return this;
        }
        /**
         * 滑动解锁阈值
         */
        public Builder setSlideUnlockThreshold(int threshold) {
            this.slideUnlockThreshold = threshold;
            return this;
        }

        public Builder setWid(String wid) {
            this.wid = wid;
            return this;
        }

        public Builder ua(String ua) {
            this.ua = ua;
            return this;
        }
        public Builder videoCacheWaitTime(int value) {
            this.videoCacheWaitTime = value;
            return this;
        }

        /**
         * The overrides below all follow this pattern: delegate to the base setter, which stores
         * the value in the base Builder's private field, then return this with the narrower type.
         */
        @Override
        public Builder age(int val) {
            super.age(val);
            return this;
        }

        @Override
        public Builder appId(String val) {
            super.appId(val);
            return this;
        }

        @Override
        public Builder appKey(String val) {
            super.appKey(val);
            return this;
        }

        @Override
        public Builder appName(String val) {
            super.appName(val);
            return this;
        }

        @Override
        public Builder appVersion(String val) {
            super.appVersion(val);
            return this;
        }

        /**
         * Even when reached through a chain typed as AdConfig.Builder, dynamic dispatch runs this
         * override. The result is therefore an AdExtraConfig, though its static type there is
         * AdConfig.
         */
        @Override
        public AdExtraConfig build() {
            return new AdExtraConfig(this);
        }

        @Override
        public Builder data(String val) {
            super.data(val);
            return this;
        }

        @Override
        public Builder debug(boolean val) {
            super.debug(val);
            return this;
        }

        @Override
        public Builder gender(int val) {
            super.gender(val);
            return this;
        }

        @Override
        public Builder mobileDirectDownload(boolean val) {
            super.mobileDirectDownload(val);
            return this;
        }

        @Override
        public Builder wifiDirectDownload(boolean val) {
            super.wifiDirectDownload(val);
            return this;
        }
    }
}
