/*
 * Holds SDK initialization settings that are built through the nested fluent Builder. Each Builder
 * setter stores one value and returns the builder, and build() passes the builder to the protected
 * constructor, which copies every field into the new AdConfig. Most settings belong to one
 * instance. The debug flag and the personal-recommendation switch, however, are static fields
 * shared by the whole process, so a later build overwrites DEBUG for everyone. Several fields keep
 * instance setters, so a config can still be changed after build(). AdExtraConfig extends both
 * this class and its Builder to add further settings.
 */
package com.bravadex.android.ad.data;

import androidx.annotation.Keep;

/**
 * ad.jar SDK init时的配置参数
 */
@Keep
public class AdConfig {

    /**
     * Process-wide switch that stays true until setEnablePersonalRecommend changes it. The Builder
     * and the constructor never touch it, so building a new config does not reset it.
     */
    private static boolean sEnablePersonalRecommend = true;

    /**
     * Public, non-final and static, so one assignment anywhere changes it for every reader. The
     * builder never sets it.
     */
    public static int AD_CALL_TO_ACTION_VIEW = 600;

    /**
     * debug开关
     */
    public static boolean DEBUG;

    public static boolean enablePersonalRecommend() {
        return sEnablePersonalRecommend;
    }

    public static void setEnablePersonalRecommend(boolean enable) {
        sEnablePersonalRecommend = enable;
    }

    /**
     * 开发者ID
     */
    private String appId = "";

    /**
     * 应用名
     */
    private String appName = "";

    /**
     * app Key
     */
    private String appKey = "";

    /**
     * 性别
     */
    private int gender;

    /**
     * 年龄
     */
    private int age;

    /**
     * 额外参数
     */
    private String data = "";

    /**
     * 是否立即初始化
     */
    private boolean initAtOnce;

    /**
     * 版本号
     */
    private String appVersion;

    /**
     * 是否wifi直接下载
     */
    private boolean wifiDirectDownload;

    /**
     * 是否流量直接下载
     */
    private boolean mobileDirectDownload;

    /**
     * 是否支持开屏互动广告
     */
    private boolean mSupportSplashInteract;

    /**
     * 是否开启Banner模板广告配置类型
     */
    private boolean enableBannerTemplateConfig;

    /**
     * 是否启用sdk防误点
     */
    private boolean enableSdkClickZonePrecautions;
    /**
     * 是否使用APP自定义的下载弹框
     */
    private boolean isCustomDownloadConfirmDialog;

    /**
     * 设置是否禁止广告点击区域可点击，true：不可点击；false：可点击。默认false,广告区域均可点击，
     * 可能需要设置{@link #enableSdkClickZonePrecautions}
     */
    private boolean disableAllAreaClickable;
    /**
     * 是否允许使用地址信息，默认值为true允许使用
     * */
    private boolean isCanUseLocation;

    public boolean disableAllAreaClickable() {
        return disableAllAreaClickable;
    }

    public boolean enableSdkClickZonePrecautions() {
        return enableSdkClickZonePrecautions;
    }

    /**
     * Copies every builder field, including enableClickBannerConfig into enableBannerTemplateConfig.
     */
    protected AdConfig(Builder builder) {
        // Builder string fields start as null, not as the empty strings this class initializes, so
        // an unset appId, appName, appKey or data becomes null here. An unset gender or age
        // becomes 0.
        setAppId(builder.appId);
        setAppName(builder.appName);
        setAppKey(builder.appKey);
        setGender(builder.gender);
        setAge(builder.age);
        setData(builder.data);
        setInitAtOnce(builder.initAtOnce);
        setEnableBannerTemplateConfig(builder.enableClickBannerConfig);
        // Writes the static DEBUG on every construction, so even a config whose builder never
        // called debug() sets the flag process-wide. When two configs are built, the one built
        // last decides.
        DEBUG = builder.debug;
        // Most of the fields assigned directly from here on have no instance setter
        // (disableAllAreaClickable is the exception), so their values stay as built.
        appVersion = builder.appVersion;
        wifiDirectDownload = builder.wifiDirectDownload;
        mobileDirectDownload = builder.mobileDirectDownload;
        mSupportSplashInteract = builder.supportSplashInteract;
        enableSdkClickZonePrecautions = builder.enableSdkClickZonePrecautions;
        isCustomDownloadConfirmDialog = builder.isCustomDownloadConfirmDialog;
        disableAllAreaClickable = builder.disableAllAreaClickable;
        // The Builder starts this value at true, so location use stays allowed unless
        // setCanUseLocation(false) was called. Through the builder, the field's own false default
        // is never seen.
        isCanUseLocation = builder.isCanUseLocation;
    }

    public int getAge() {
        return age;
    }

    public String getAppId() {
        return appId;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getAppName() {
        return appName;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public String getData() {
        return data;
    }

    public int getGender() {
        return gender;
    }

    public boolean isCanUseLocation() {
        return isCanUseLocation;
    }

    public boolean isCustomDownloadConfirmDialog() {
        return isCustomDownloadConfirmDialog;
    }

    public boolean isEnableBannerTemplateConfig() {
        return enableBannerTemplateConfig;
    }

    public boolean isInitAtOnce() {
        return initAtOnce;
    }

    public boolean isMobileDirectDownload() {
        return mobileDirectDownload;
    }

    public boolean isSupportSplashInteract() {
        return mSupportSplashInteract;
    }

    public boolean isWifiDirectDownload() {
        return wifiDirectDownload;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setData(String data) {
        this.data = data;
    }

    public void setDisableAllAreaClickable(boolean disable) {
        this.disableAllAreaClickable = disable;
    }

    public void setEnableBannerTemplateConfig(boolean enableBannerTemplateConfig) {
        this.enableBannerTemplateConfig = enableBannerTemplateConfig;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public void setInitAtOnce(boolean initAtOnce) {
        this.initAtOnce = initAtOnce;
    }

    @Override
    public String toString() {
        // Lists only the identity and user fields. The download, click, location and debug
        // settings are left out, so a logged string does not show them.
        return "AdConfig{" + "appId='" + appId + '\'' + ", appName='" + appName + '\''
                + ", appKey='" + appKey + '\'' + ", gender=" + gender
                + ", age=" + age + ", data='" + data + '\''
                + ", appVersion='" + appVersion + '\''
                + '}';
    }

    /**
     * Setters may be called in any order and may be repeated, with the last call winning. build()
     * may be called more than once, and each call makes a new AdConfig from the current values and
     * rewrites DEBUG.
     */
    public static class Builder {

        private String appId;
        private String appName;
        private String appKey;
        private int gender;
        private int age;
        private String data;
        private boolean debug;
        private boolean initAtOnce;
        private String appVersion;
        private boolean wifiDirectDownload;
        private boolean mobileDirectDownload;
        private boolean supportSplashInteract;
        /**
         * The AdConfig constructor copies this value into enableBannerTemplateConfig.
         */
        private boolean enableClickBannerConfig;
        private boolean enableSdkClickZonePrecautions;
        private boolean isCustomDownloadConfirmDialog;
        private boolean disableAllAreaClickable;
        private boolean isCanUseLocation = true;

        public Builder age(int val) {
            age = val;
            return this;
        }

        public Builder appId(String val) {
            appId = val;
            return this;
        }

        public Builder appKey(String val) {
            appKey = val;
            return this;
        }

        public Builder appName(String val) {
            appName = val;
            return this;
        }

        public Builder appVersion(String val) {
            appVersion = val;
            return this;
        }

        public AdConfig build() {
            return new AdConfig(this);
        }

        public Builder data(String val) {
            data = val;
            return this;
        }

        /**
         * Not stored per config: the constructor copies this value into the static DEBUG.
         */
        public Builder debug(boolean val) {
            debug = val;
            return this;
        }

        /**
         * Unlike most builder-only settings, this one can also be changed on the built config
         * through setDisableAllAreaClickable.
         */
        public Builder disableAllAreaClickable(boolean disable) {
            disableAllAreaClickable = disable;
            return this;
        }

        /**
         * The value is read back on the built config through isEnableBannerTemplateConfig().
         */
        public Builder enableBannerConfig(boolean val) {
            enableClickBannerConfig = val;
            return this;
        }

        public Builder enableSdkClickZonePrecautions(boolean enable){
            enableSdkClickZonePrecautions = enable;
            return this;
        }

        public Builder gender(int val) {
            gender = val;
            return this;
        }

        public Builder initAtOnce(boolean val) {
            initAtOnce = val;
            return this;
        }

        public Builder mobileDirectDownload(boolean val) {
            mobileDirectDownload = val;
            return this;
        }

        public Builder setCanUseLocation(boolean canUseLocation) {
            isCanUseLocation = canUseLocation;
            return this;
        }

        public Builder setCustomDownloadConfirmDialog(boolean customDownloadConfirmDialog) {
            isCustomDownloadConfirmDialog = customDownloadConfirmDialog;
            return this;
        }

        public Builder supportSplashInteract(boolean support) {
            supportSplashInteract = support;
            return this;
        }

        public Builder wifiDirectDownload(boolean val) {
            wifiDirectDownload = val;
            return this;
        }
    }

}
