/*
 * Holds the parameters of one ad slot request together with its creative texts and URLs, and
 * answers feature switches by reading the server config for this slot's key. Instances are made
 * only through the nested Builder2, whose build call copies every builder field into a new AdSlot.
 * Most switch getters read through getServerConfig() with getSlotKey() as the lookup key. When the
 * config is null, each switch getter returns its own hard-coded fallback, and that fallback does
 * not always match the default passed to the config. Loaders such as FeedAdLoader read getSlotId()
 * and getRequestInfo() from the slot while they turn a response into ads.
 */
package com.elravo.adn.huichuan.api;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.elravo.api.RequestInfo;
import com.elravo.logger.NHLogger;
import com.elravo.sdk.business.config.server.AdnInfo;
import com.elravo.sdk.business.config.server.ServerConfig;
import com.elravo.sdk.business.engine.AdRequest;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdSlot {

    private static final String TAG = "HCAdSlot";

    /**
     * Source of every server-side switch read below; each reader checks it for null before use and
     * otherwise falls back to a local default.
     */
    @NonNull
    private ServerConfig serverConfig;
    /**
     * Lookup key for every ServerConfig read in this class; it is separate from slotId, which
     * FeedAdLoader matches against the slot IDs in the response.
     */
    @NonNull
    private String slotKey;
    private String slotId;
    private String appName;
    private String appPackageName;
    private String appVersion;
    private int timeout;
    private boolean autoLoad;
    private long startTime;
    private long expireTime;
    private int imageCount;
    private long fileSize;
    private boolean autoStart;
    private int mSplashShowType;
    private int displayType;
    private boolean showBanner;
    private int screenOrientation;
    private RequestInfo mRequestInfo;
    private boolean requireMobileNetworkDownloadConfirm;
    private boolean skipEnabled;
    private boolean fullScreen;
    private boolean clickToDownload;
    /**
     * Defaults to true here and in Builder2, so sliding stays on unless a caller turns it off.
     */
    private boolean slideEnabled = true;
    private boolean hasReward;
    private String landingUrl;
    private boolean verticalAllowed = true;
    private double mVerticalTypeDisplayRate = 0;
    private String mShakeThresholdParams;
    public String titleText;
    public String descText;
    public String buttonText;
    private String reserveParams;
    /**
     * Builder2 has no matching field and the constructor does not set it, so it stays false unless
     * assigned directly on the slot.
     */
    public boolean preRender; //是否预渲染
    @Nullable
    private String iconUrl;
    /**
     * getImageUrlForSourceType parses this value as a JSON array of source-type entries through
     * findShakeParams.
     */
    public String imageUrl;
    /**
     * getVideoUrlForSourceType parses this value the same way as imageUrl.
     */
    @Nullable
    public String videoUrl;
    private AdRequest mAdTask;
    private AdnInfo mAdnInfo;
    private String extraJson;
    private Map<String, String> extraParams;

    /**
     * Like setSkipEnabled and setServerConfig, this changes the slot after build, so a built slot
     * is not fixed.
     */
    public void setSlideEnabled(boolean slideEnabled) {
        this.slideEnabled = slideEnabled;
    }

    public void setSkipEnabled(boolean skipEnabled) {
        this.skipEnabled = skipEnabled;
    }

    /**
     * Replaces the config that every later switch read uses; earlier reads are not redone.
     */
    public void setServerConfig(ServerConfig serverConfig) {
        this.serverConfig = serverConfig;
    }

    public long getStartTime() {
        return startTime;
    }

    public String getAppName() {
        return appName;
    }

    /**
     * Returns -1 both when the config is null and when the key is absent, so a caller cannot tell
     * these two cases apart.
     */
    public int getIntConfig(@NonNull String key) {
        if (getServerConfig() == null) {
            return -1;
        }
        return getServerConfig().getIntOrDefault(getSlotKey(), key, -1);
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public int getNewRewardUi() {
        if (getServerConfig() == null) {
            return ServerConfig.DefaultValues.stateOne;
        }
        return getServerConfig().getIntOrDefault(getSlotKey(), "noah_hc_new_rewardui2", ServerConfig.DefaultValues.stateOne);
    }

    /**
     * Maps the reward UI state to a 0/1 flag that isRewardFastBack uses as its default: stateTwo
     * gives 0 and any other value gives 1.
     */
    private int getRewardUiFlag() {
        int newReward = getNewRewardUi();
        if (newReward == ServerConfig.DefaultValues.stateTwo) {
            return 0;
        } else {
            return 1;
        }
    }

    public int getScreenAreaRotation() {
        if (getServerConfig() == null) {
            return 0;
        }
        return getServerConfig().getIntLegacy(getSlotKey(), "screen_area_rotation", 0);
    }


    public boolean isAutoLoad() {
        return autoLoad;
    }

    public String getAppPackageName() {
        return appPackageName;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public int getImageCount() {
        return imageCount;
    }

    public long getFileSize() {
        return fileSize;
    }

    public boolean isMobileDownloadConfirmRequired() {
        return requireMobileNetworkDownloadConfirm;
    }

    public boolean isFullScreen() {
        return fullScreen;
    }

    public boolean isClickToDownload() {
        return clickToDownload;
    }

    public String getShakeThresholdParams() {
        return mShakeThresholdParams;
    }

    public String getReserveParams() {
        return reserveParams;
    }

    /**
     * Pre-render is on when there is no config and when the key is missing, because the default is
     * 1; any stored value other than exactly 1 turns it off.
     */
    public boolean isSplashPreRenderEnabled() {
        if (getServerConfig() == null) {
            return true;
        }
        int enableInt = getServerConfig().getIntOrDefault(getSlotKey(), "splash_slide_lp_pre_render", 1);
        return enableInt == 1;
    }

    public String getSplashBlackHosts() {
        if (getServerConfig() == null) {
            return "";
        }
        return getServerConfig().getStringWithDefault(getSlotKey(), "splash_slide_lp_pre_render_black_hosts", "");
    }

    /**
     * 获取 scroll unlock 的拖动距离
     */
    public int getScrollUnlockDistance() {
        // Both paths fall back to 50, so a missing config and a missing key give the same drag
        // distance.
        if (getServerConfig() == null) {
            return 50;
        }
        return getServerConfig().getIntOrDefault(getSlotKey(), "sdk_scroll_unlock_distance", 50);
    }

    /**
     * The default is -1, so this switch, like reef and rbnf, is on only when the config explicitly
     * stores 1.
     */
    public boolean isRedfEnabled() {
        if (getServerConfig() == null) {
            return false;
        }
        int enableInt = getServerConfig().getIntOrDefault(getSlotKey(), "hc_redf_enable", -1);
        return enableInt == 1;
    }

    /**
     * Unlike redf, the default here is 1, so a config without the key enables it, while a null
     * config still returns false.
     */
    public boolean isRdsdEnabled() {
        if (getServerConfig() == null) {
            return false;
        }
        int enableInt = getServerConfig().getIntOrDefault(getSlotKey(), "hc_rdsd_enable", 1);
        return enableInt == 1;
    }

    public boolean isReefEnabled() {
        if (getServerConfig() == null) {
            return false;
        }
        int enableInt = getServerConfig().getIntOrDefault(getSlotKey(), "hc_reef_enable", -1);
        return enableInt == 1;
    }

    public boolean isRbnfEnabled() {
        if (getServerConfig() == null) {
            return false;
        }
        int enableInt = getServerConfig().getIntOrDefault(getSlotKey(), "hc_rbnf_enable", -1);
        return enableInt == 1;
    }

    /**
     * Same pattern as isRdsdEnabled: on by default when a config exists, off when the config is
     * null.
     */
    public boolean isSplashCdZeroEnabled() {
        if (getServerConfig() == null) {
            return false;
        }
        int enableInt = getServerConfig().getIntOrDefault(getSlotKey(), "noah_hcsplash_cdzero", 1);
        return enableInt == 1;
    }

    public String getLandingUrl() {
        return landingUrl;
    }

    public boolean isVerticalAllowed() {
        return verticalAllowed;
    }

    @Nullable
    public AdRequest getAdTask() {
        return mAdTask;
    }

    @Nullable
    public String getExtraJson() {
        return extraJson;
    }

    @Nullable
    public Map<String, String> getExtraParams() {
        return extraParams;
    }

    /**
     * The null check short-circuits to true, so a missing config enables the API path here, unlike
     * the hc_ switches above, which return false.
     */
    public boolean isQuizUseApi() {
        return getServerConfig() == null || getServerConfig().getIntOrDefault(getSlotKey(), "noah_hc_quiz_use_api", ServerConfig.DefaultValues.stateOne) == ServerConfig.DefaultValues.stateOne;

    }

    public String getTitleText() {
        return titleText;
    }

    @Nullable
    public String getIconUrl() {
        return iconUrl;
    }

    public String getDescText() {
        return descText;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getButtonText() {
        return buttonText;
    }

    @Nullable
    public String getVideoUrl() {
        return videoUrl;
    }

    public boolean hasReward() {
        return hasReward;
    }

    public boolean isSlideEnabled() {
        return slideEnabled;
    }

    @NonNull
    public ServerConfig getServerConfig() {
        return serverConfig;
    }

    public int getScreenOrientation() {
        return screenOrientation;
    }

    public boolean isShowBanner() {
        return showBanner;
    }

    public boolean isAutoStart() {
        return autoStart;
    }

    /**
     * Reads the scene name from the request info stored at build time and returns null when there
     * was none.
     */
    @Nullable
    public String getSceneName() {
        return mRequestInfo != null ? mRequestInfo.sceneName : null;
    }

    public boolean isSkipEnabled() {
        return skipEnabled;
    }

    public long getExpireTime() {
        return expireTime;
    }

    /**
     * The comma-separated default is the same on both paths, so callers get the same action list
     * with or without a config.
     */
    public String getRewardAction() {
        if (getServerConfig() == null) {
            return "2,5,7";
        }
        return getServerConfig().getStringWithDefault(getSlotKey(), "noah_hc_rewardaction", "2,5,7");
    }

    /**
     * The config default is derived from getRewardUiFlag: if the reward UI value is stateTwo, the
     * default is 0 and fast-back is off unless the key stores 1; otherwise the default is 1 and
     * fast-back is on.
     */
    public boolean isRewardFastBack() {
        if (getServerConfig() == null) {
            return false;
        }
        return getServerConfig().getIntOrDefault(getSlotKey(), "noah_hc_reward_fastback", getRewardUiFlag()) == 1;
    }

    public boolean isRewardVideoInduce() {
        if (getServerConfig() == null) {
            return false;
        }
        return getServerConfig().getIntOrDefault(getSlotKey(), "noah_hc_rewardV_induce", 1) == 1;
    }

    /**
     * The window is the effect time in seconds converted to milliseconds; with the default 5 s, a
     * dlfcTime taken 3000 ms ago gives 3000 < 5000, which is valid, while one taken 6000 ms ago is
     * not.
     */
    public boolean isBackupUrlValid(long dlfcTime) {
        return System.currentTimeMillis() - dlfcTime < getBackupUrlEffectTime() * 1000L;
    }

    /**
     * 备用链接有效期时长（秒）
     */
    public long getBackupUrlEffectTime() {
        // The default is 5 seconds when a config exists; with no config it returns 0, so
        // isBackupUrlValid is false for any timestamp that is not in the future.
        if (getServerConfig() != null) {
            return getServerConfig().getIntOrDefault(getSlotKey(), "noah_hc_backup_url_effect_time", 5);
        }
        return 0;
    }

    /**
     * A null config returns true; with a config, the default is stateZero, and the result is true
     * only when the stored or default value equals stateOne.
     */
    public boolean isUseBackupUrl() {
        return getServerConfig() == null || getServerConfig().getIntOrDefault(getSlotKey(), "noah_hc_use_backup_url", ServerConfig.DefaultValues.stateZero) == ServerConfig.DefaultValues.stateOne;
    }

    public boolean isEnablePackageName() {
        // A null config or a missing key both give true, because the default matches the value
        // being compared.
        return getServerConfig() == null || getServerConfig().getIntOrDefault(getSlotKey(), "noah_hc_enable_package_name", ServerConfig.DefaultValues.stateOne) == ServerConfig.DefaultValues.stateOne;
    }

    /**
     * Like the other getters, this reads the slot key from this slot, so it does not need an ad
     * task.
     */
    public boolean isVideoMute() {
        return getServerConfig() == null || getServerConfig().getIntOrDefault(getSlotKey(), "video_mute", 1) == 1;
    }

    @Nullable
    public AdnInfo getAdnInfo() {
        return mAdnInfo;
    }

    public RequestInfo getRequestInfo() {
        return mRequestInfo;
    }

    public String getSlotId() {
        return slotId;
    }

    public String getSlotKey() {
        return slotKey;
    }

    public int getTimeout() {
        return timeout;
    }

    public double getVerticalTypeDisplayRate() {
        return mVerticalTypeDisplayRate;
    }

    /**
     * Chained builder for AdSlot: each setter stores one value and returns this, and defaults are
     * a 25000 timeout and slide and vertical display both enabled. No setter or build step
     * validates its input, so slotKey or slotId may reach the slot as null.
     */
    public static final class Builder2 {
        private String slotKey;
        private String slotId;
        private String appName;
        private String appPackageName;
        private String appVersion;
        private int timeout = 25000;
        private int imageCount;
        private long fileSize;
        private long startTime;
        private long expireTime;
        private int mSplashShowType;
        private RequestInfo requestInfo;
        private boolean requireMobileNetworkDownloadConfirm;
        private boolean autoStart;
        private boolean autoLoad;
        private int screenOrientation;
        private boolean showBanner;
        private boolean skipEnabled;
        private int displayType;
        private boolean fullScreen;
        private boolean clickToDownload;
        private boolean slideEnabled = true;
        /**
         * The public fields can also be assigned directly, bypassing the chained setters.
         */
        public boolean hasReward;
        private String mShakeThresholdParams;
        public String titleText;
        @Nullable
        public String iconUrl;
        public String descText;
        public String imageUrl;
        public String buttonText;
        @Nullable
        public String videoUrl;
        @Nullable
        private String reserveParams;
        public String landingUrl;
        private ServerConfig serverConfig;
        public boolean verticalAllowed = true;
        public double mVerticalTypeDisplayRate = 0.0;
        public AdRequest mAdTask;

        public AdnInfo mAdnInfo;
        private String extraJson;
        private Map<String, String> extraParams;

        public Builder2 setAutoLoad(boolean autoLoad) {
            this.autoLoad = autoLoad;
            return this;
        }

        public Builder2 setAutoStart(boolean autoStart) {
            this.autoStart = autoStart;
            return this;
        }

        public Builder2 setSkipEnabled(boolean skipEnabled) {
            this.skipEnabled = skipEnabled;
            return this;
        }

        public Builder2 setShowBanner(boolean showBanner) {
            this.showBanner = showBanner;
            return this;
        }

        public Builder2 setMobileDownloadConfirm(boolean requireMobileNetworkDownloadConfirm) {
            this.requireMobileNetworkDownloadConfirm = requireMobileNetworkDownloadConfirm;
            return this;
        }

        public Builder2 setFullScreen(boolean fullScreen) {
            this.fullScreen = fullScreen;
            return this;
        }

        public Builder2 setClickToDownload(boolean clickToDownload) {
            this.clickToDownload = clickToDownload;
            return this;
        }

        public Builder2 setSlideEnabled(boolean slideEnabled) {
            this.slideEnabled = slideEnabled;
            return this;
        }

        public Builder2 setHasReward(boolean hasReward) {
            this.hasReward = hasReward;
            return this;
        }

        public Builder2 setVerticalAllowed(boolean verticalAllowed) {
            this.verticalAllowed = verticalAllowed;
            return this;
        }

        public Builder2 setAppName(String appName) {
            this.appName = appName;
            return this;
        }

        public Builder2 setAppPackageName(String appPackageName) {
            this.appPackageName = appPackageName;
            return this;
        }

        public Builder2 setAppVersion(String appVersion) {
            this.appVersion = appVersion;
            return this;
        }

        public Builder2 setSlotKey(String slotKey) {
            this.slotKey = slotKey;
            return this;
        }

        public Builder2 setSlotId(String slotId) {
            this.slotId = slotId;
            return this;
        }

        public Builder2 setTitleText(String titleText) {
            this.titleText = titleText;
            return this;
        }

        public Builder2 setIconUrl(@Nullable String iconUrl) {
            this.iconUrl = iconUrl;
            return this;
        }

        public Builder2 setDescText(String descText) {
            this.descText = descText;
            return this;
        }

        public Builder2 setImageUrl(@Nullable String imageUrl) {
            this.imageUrl = imageUrl;
            return this;
        }

        public Builder2 setButtonText(String buttonText) {
            this.buttonText = buttonText;
            return this;
        }

        public Builder2 setVideoUrl(@Nullable String videoUrl) {
            this.videoUrl = videoUrl;
            return this;
        }

        public Builder2 setLandingUrl(@Nullable String landingUrl) {
            this.landingUrl = landingUrl;
            return this;
        }

        public Builder2 setShakeThresholdParams(String shakeThresholdParams) {
            this.mShakeThresholdParams = shakeThresholdParams;
            return this;
        }

        public Builder2 setReserveParams(@Nullable String reserveParams) {
            this.reserveParams = reserveParams;
            return this;
        }

        public Builder2 setExtraJson(@Nullable String extraJson) {
            this.extraJson = extraJson;
            return this;
        }

        /**
         * Each call makes a new AdSlot from the builder's current values, so the builder can be
         * reused; the references it holds, such as the config, the request info and the
         * extra-params map, are shared with the slot rather than copied.
         */
        public AdSlot build() {
            return new AdSlot(this);
        }

        public Builder2 setRequestInfo(RequestInfo requestInfo) {
            this.requestInfo = requestInfo;
            return this;
        }

        public Builder2 setServerConfig(ServerConfig serverConfig) {
            this.serverConfig = serverConfig;
            return this;
        }

        public Builder2 setStartTime(long startTime) {
            this.startTime = startTime;
            return this;
        }

        public Builder2 setExpireTime(long expireTime) {
            this.expireTime = expireTime;
            return this;
        }

        public Builder2 setFileSize(long fileSize) {
            this.fileSize = fileSize;
            return this;
        }

        public Builder2 setTimeout(int timeout) {
            this.timeout = timeout;
            return this;
        }

        public Builder2 setImageCount(int imageCount) {
            this.imageCount = imageCount;
            return this;
        }

        public Builder2 setSplashShowType(int splashShowType) {
            this.mSplashShowType = splashShowType;
            return this;
        }

        public Builder2 setDisplayType(int displayType) {
            this.displayType = displayType;
            return this;
        }

        public Builder2 setScreenOrientation(int screenOrientation) {
            this.screenOrientation = screenOrientation;
            return this;
        }

        public Builder2 setVerticalTypeDisplayRate(double mVerticalTypeDisplayRate) {
            this.mVerticalTypeDisplayRate = mVerticalTypeDisplayRate;
            return this;
        }

        /**
         * The annotation only documents intent; if this setter is never called the field stays
         * null, which is why AdSlot.getAdTask is nullable.
         */
        public Builder2 setAdTask(@NonNull AdRequest adTask) {
            mAdTask = adTask;
            return this;
        }

        public Builder2 setAdnInfo(@NonNull AdnInfo adnInfo) {
            mAdnInfo = adnInfo;
            return this;
        }

        public Builder2 setExtraParams(@Nullable Map<String, String> extraParams) {
            this.extraParams = extraParams;
            return this;
        }
    }

    /**
     * Private, so Builder2.build is the only way to create a slot; it copies each builder field
     * one to one, and a field added to the builder has no effect until it is also copied here.
     */
    private AdSlot(Builder2 builder) {
        serverConfig = builder.serverConfig;
        slotKey = builder.slotKey;
        slotId = builder.slotId;
        appName = builder.appName;
        appPackageName = builder.appPackageName;
        appVersion = builder.appVersion;
        timeout = builder.timeout;
        autoLoad = builder.autoLoad;
        startTime = builder.startTime;
        expireTime = builder.expireTime;
        imageCount = builder.imageCount;
        fileSize = builder.fileSize;
        autoStart = builder.autoStart;
        mSplashShowType = builder.mSplashShowType;
        displayType = builder.displayType;
        showBanner = builder.showBanner;
        screenOrientation = builder.screenOrientation;
        mRequestInfo = builder.requestInfo;
        requireMobileNetworkDownloadConfirm = builder.requireMobileNetworkDownloadConfirm;
        skipEnabled = builder.skipEnabled;
        fullScreen = builder.fullScreen;
        clickToDownload = builder.clickToDownload;
        slideEnabled = builder.slideEnabled;
        hasReward = builder.hasReward;
        landingUrl = builder.landingUrl;
        verticalAllowed = builder.verticalAllowed;
        mVerticalTypeDisplayRate = builder.mVerticalTypeDisplayRate;
        mShakeThresholdParams = builder.mShakeThresholdParams;
        titleText = builder.titleText;
        descText = builder.descText;
        buttonText = builder.buttonText;
        reserveParams = builder.reserveParams;
        iconUrl = builder.iconUrl;
        imageUrl = builder.imageUrl;
        videoUrl = builder.videoUrl;
        mAdTask = builder.mAdTask;
        mAdnInfo = builder.mAdnInfo;
        extraJson = builder.extraJson;
        extraParams = builder.extraParams;
    }

    /**
     * Picks the shake params for a source type from the JSON held in imageUrl. For example, an
     * imageUrl of [{"ad_source_type":[3],"shake_params":"p"}] with sourceType 3 returns "p". With
     * no match, or an empty result, it falls back to the description text.
     */
    @Nullable
    public String getImageUrlForSourceType(int sourceType) {
        String imageUrl = findShakeParams(sourceType, getImageUrl());
        if (TextUtils.isEmpty(imageUrl)) {
            imageUrl = getDescText();
        }
        return imageUrl;
    }

    /**
     * Same lookup over videoUrl; with no match or an empty result it falls back to the button
     * text.
     */
    @Nullable
    public String getVideoUrlForSourceType(int sourceType) {
        String videoUrl = findShakeParams(sourceType, getVideoUrl());
        if (TextUtils.isEmpty(videoUrl)) {
            videoUrl = getButtonText();
        }
        return videoUrl;
    }

    /**
     * Scans a JSON array of objects in order and returns shake_params from the first object whose
     * ad_source_type array contains requestSourceType. An empty or null input, an empty array or
     * no match returns null, and a parse failure is reported through NHLogger and also returns
     * null.
     */
    @Nullable
    public static String findShakeParams(int requestSourceType, @Nullable String element) {
        if (TextUtils.isEmpty(element)) {
            return null;
        }
        try {
            JSONArray jsonArray = new JSONArray(element);
            if (jsonArray.length() <= 0) {
                return null;
            }
            for (int i = 0; i < jsonArray.length(); ++i) {
                JSONObject obj = jsonArray.optJSONObject(i);
                JSONArray sourceTypeArray = obj.optJSONArray("ad_source_type");
                // Entries without a non-empty ad_source_type array are skipped rather than treated
                // as matching every type.
                if (sourceTypeArray == null || sourceTypeArray.length() <= 0) {
                    continue;
                }
                sourceTypeArray.toString();
                for (int j = 0; j < sourceTypeArray.length(); ++j) {
                    // Entries that are not numbers read as -1, so a request for source type -1
                    // would match them.
                    int sourceType = sourceTypeArray.optInt(j, -1);
                    if (requestSourceType == sourceType) {
                        // optString returns an empty string when shake_params is absent, which the
                        // two ForSourceType callers treat as no match and then fall back.
                        return obj.optString("shake_params");
                    }
                }
            }
        } catch (Exception e) {
            NHLogger.sendException(e);
        }
        return null;
    }

    /**
     * The caller's default is used both when there is no config and when the key is missing.
     */
    public int getIntConfigOrDefault(@NonNull String key, int defaultVal) {
        if (getServerConfig() == null) {
            return defaultVal;
        }
        return getServerConfig().getIntOrDefault(getSlotKey(), key, defaultVal);
    }

    /**
     * Returns false when the slot has no config and is otherwise on only when the key stores 1;
     * the slot argument itself must be non-null.
     */
    public static boolean isUseNewTargetUrl(AdSlot slot) {
        return slot.getServerConfig() != null && slot.getServerConfig().getIntOrDefault(slot.getSlotKey(), "sdk_use_hc_new_target_url", 0) == 1;
    }
}
