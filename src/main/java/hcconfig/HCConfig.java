package hcconfig;

import android.content.Context;

/**
 * Plain stand-in for the HC ad SDK's process-wide settings: the ad host fills a Builder once at
 * init, apply() makes its values current, and the SDK parts read them through the static getters.
 */
public final class HCConfig {

    public interface OAIDProvider {
        String getOAID();
    }

    public interface LocationProvider {
        String getLatitude();

        String getLongitude();
    }

    private static volatile boolean sPersonalRecommendEnabled;
    private static volatile int sShakeThreshold;
    private static volatile int sSlideUnlockThreshold;
    private static volatile int sSplashDownloadStyle;
    private static volatile boolean sEnableBannerTemplateConfig;
    private static volatile Context sContext;
    private static volatile boolean sRewardVideoMute;
    private static volatile boolean sDebug;
    private static volatile boolean sOnlineEnv;
    private static volatile String[] sFullScreenStyles;
    private static volatile boolean sWifiDirectDownload;
    private static volatile boolean sMobileDirectDownload;
    private static volatile String sAppName;
    private static volatile String sAppVersion;
    private static volatile String sWid;
    private static volatile String sUa;
    private static volatile String sOriginUtdid;
    private static volatile String sOaid;
    private static volatile OAIDProvider sOAIDProvider;
    private static volatile boolean sForceDownloadJumpLandingPage;
    private static volatile boolean sDisableAllAreaClickable;
    private static volatile int sVideoCacheWaitTime;
    private static volatile LocationProvider sLocationProvider;

    private HCConfig() {
    }

    public static void setPersonalRecommendEnabled(boolean enabled) {
        sPersonalRecommendEnabled = enabled;
    }

    public static int getSlideUnlockThreshold() {
        return sSlideUnlockThreshold;
    }

    /**
     * Collects settings; nothing takes effect until apply() is called.
     */
    public static class Builder {
        private int shakeThreshold;
        private int slideUnlockThreshold;
        private int splashDownloadStyle;
        private boolean enableBannerTemplateConfig;
        private Context context;
        private boolean rewardVideoMute;
        private boolean debug;
        private boolean onlineEnv;
        private String[] fullScreenStyles;
        private boolean wifiDirectDownload;
        private boolean mobileDirectDownload;
        private String appName;
        private String appVersion;
        private String wid;
        private String ua;
        private String originUtdid;
        private String oaid;
        private OAIDProvider oaidProvider;
        private boolean forceDownloadJumpLandingPage;
        private boolean disableAllAreaClickable;
        private int videoCacheWaitTime;
        private LocationProvider locationProvider;

        public Builder setShakeThreshold(int shakeThreshold) {
            this.shakeThreshold = shakeThreshold;
            return this;
        }

        public Builder setSlideUnlockThreshold(int slideUnlockThreshold) {
            this.slideUnlockThreshold = slideUnlockThreshold;
            return this;
        }

        public Builder setSplashDownloadStyle(int splashDownloadStyle) {
            this.splashDownloadStyle = splashDownloadStyle;
            return this;
        }

        public Builder setEnableBannerTemplateConfig(boolean enableBannerTemplateConfig) {
            this.enableBannerTemplateConfig = enableBannerTemplateConfig;
            return this;
        }

        public Builder setContext(Context context) {
            this.context = context;
            return this;
        }

        public Builder setRewardVideoMute(boolean rewardVideoMute) {
            this.rewardVideoMute = rewardVideoMute;
            return this;
        }

        public Builder setDebug(boolean debug) {
            this.debug = debug;
            return this;
        }

        public Builder setOnlineEnv(boolean onlineEnv) {
            this.onlineEnv = onlineEnv;
            return this;
        }

        public Builder setFullScreenStyles(String[] fullScreenStyles) {
            this.fullScreenStyles = fullScreenStyles;
            return this;
        }

        public Builder setWifiDirectDownload(boolean wifiDirectDownload) {
            this.wifiDirectDownload = wifiDirectDownload;
            return this;
        }

        public Builder setMobileDirectDownload(boolean mobileDirectDownload) {
            this.mobileDirectDownload = mobileDirectDownload;
            return this;
        }

        public Builder setAppName(String appName) {
            this.appName = appName;
            return this;
        }

        public Builder setAppVersion(String appVersion) {
            this.appVersion = appVersion;
            return this;
        }

        public Builder setWid(String wid) {
            this.wid = wid;
            return this;
        }

        public Builder setUa(String ua) {
            this.ua = ua;
            return this;
        }

        public Builder setOriginUtdid(String originUtdid) {
            this.originUtdid = originUtdid;
            return this;
        }

        public Builder setOaid(String oaid) {
            this.oaid = oaid;
            return this;
        }

        public Builder setOAIDProvider(OAIDProvider oaidProvider) {
            this.oaidProvider = oaidProvider;
            return this;
        }

        public Builder setForceDownloadJumpLandingPage(boolean forceDownloadJumpLandingPage) {
            this.forceDownloadJumpLandingPage = forceDownloadJumpLandingPage;
            return this;
        }

        public Builder setDisableAllAreaClickable(boolean disableAllAreaClickable) {
            this.disableAllAreaClickable = disableAllAreaClickable;
            return this;
        }

        public Builder setVideoCacheWaitTime(int videoCacheWaitTime) {
            this.videoCacheWaitTime = videoCacheWaitTime;
            return this;
        }

        public Builder setLocationProvider(LocationProvider locationProvider) {
            this.locationProvider = locationProvider;
            return this;
        }

        public void apply() {
            sShakeThreshold = shakeThreshold;
            sSlideUnlockThreshold = slideUnlockThreshold;
            sSplashDownloadStyle = splashDownloadStyle;
            sEnableBannerTemplateConfig = enableBannerTemplateConfig;
            sContext = context;
            sRewardVideoMute = rewardVideoMute;
            sDebug = debug;
            sOnlineEnv = onlineEnv;
            sFullScreenStyles = fullScreenStyles;
            sWifiDirectDownload = wifiDirectDownload;
            sMobileDirectDownload = mobileDirectDownload;
            sAppName = appName;
            sAppVersion = appVersion;
            sWid = wid;
            sUa = ua;
            sOriginUtdid = originUtdid;
            sOaid = oaid;
            sOAIDProvider = oaidProvider;
            sForceDownloadJumpLandingPage = forceDownloadJumpLandingPage;
            sDisableAllAreaClickable = disableAllAreaClickable;
            sVideoCacheWaitTime = videoCacheWaitTime;
            sLocationProvider = locationProvider;
        }
    }
}
