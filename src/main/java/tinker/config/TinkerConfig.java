/*
 * Holds settings for patch reporting and upgrade requests, built through the nested Builder. The
 * constructor copies every Builder field and throws if no LazyConfigProvider was set, so build
 * fails without setProvider. The provider's utdid, bid and custom key/values are fetched each time
 * their getter is called and logged. Custom values are merged into a map the config keeps, so
 * entries accumulate across calls. All other getters return values fixed at build time.
 */
package tinker.config;

import com.tencent.tinker.loader.shareutil.ShareTinkerLog;

import java.util.HashMap;
import java.util.Map;

/**
 * 这里汇总补丁统计的配置信息
 */
public class TinkerConfig {

    /**
     * Prefix for verbose log lines and for the message of the missing-provider exception.
     */
    private static final String TAG = "Tinker." +TinkerConfig.class.getSimpleName();

    private String appKey;
    private String channel;
    private boolean enabled;
    private int maxSize;
    private String packageName;
    // 应用版本号或版本名称
    private String appVersion;
    /**
     * Not set by the Builder; only getCustomValues fills it from the provider. Nothing removes
     * entries, so a key the provider later drops keeps its last value.
     */
    private Map<String,String> customValues  = new HashMap<>();
    // 设备唯一标识
    private String deviceId;
    private int level;
    private int retryCount;
    private String processName;

    /**
     * Required, since the constructor throws when it is null; queried on each call to getUtdid,
     * getBid and getCustomValues.
     */
    private LazyConfigProvider provider;
    // 升级请求用的产品、子版本、构建号、语言、请求地址与加密开关
    private String product;
    private String subVersion;
    private String buildId;
    private String language;
    private String requestUrl;
    /**
     * Always overwritten by the constructor with the Builder's value, which also defaults to true.
     */
    private boolean serverConfig = true;


    /**
     * Fluent setters each return this. Unset fields keep enabled true, maxSize 10000, retryCount
     * 0, serverConfig true, level 0 and null strings.
     */
    public static class Builder {

        private String appKey;
        private String channel;
        private boolean enabled = true;
        private LazyConfigProvider provider;
        private int maxSize = 10000;
        private String packageName;
        // 应用版本号或版本名称
        private String appVersion;
        // 设备唯一标识
        private String deviceId;
        private int level;
        private int retryCount = 0;
        private String processName;
        private String product;
        private String subVersion;
        private String buildId;
        private String language;
        private String requestUrl;
        private boolean serverConfig = true;

        /**
         * Each call makes a new TinkerConfig from the Builder's current fields, so one Builder can
         * build several configs. It throws RuntimeException if setProvider was never given a
         * non-null provider.
         */
        public TinkerConfig build() {
            return new TinkerConfig(this);
        }

        public Builder setAppKey(String appKey) {
            this.appKey = appKey;
            return this;
        }
        public Builder setChannel(String channel) {
            this.channel = channel;
            return this;
        }
        public Builder setEnabled(boolean enabled) {
            this.enabled = enabled;
            return this;
        }
        public Builder setProvider(LazyConfigProvider provider) {
            this.provider = provider;
            return this;
        }

        public Builder setPackageName(String packageName) {
            this.packageName = packageName;
            return this;
        }
        public Builder setDeviceId(String deviceId) {
            this.deviceId = deviceId;
            return this;
        }

        public Builder setRetryCount(int retryCount) {
            this.retryCount = retryCount;
            return this;
        }
        public Builder setLevel(int level) {
            this.level = level;
            return this;
        }
        public Builder setAppVersion(String appVersion) {
            this.appVersion = appVersion;
            return this;
        }

        public Builder setMaxSize(int maxSize) {
            this.maxSize = maxSize;
            return this;
        }
        public Builder setProcessName(String processName) {
            this.processName = processName;
            return this;
        }
        public Builder setProduct(String product) {
            this.product = product;
            return this;
        }
        public Builder setSubVersion(String subVersion) {
            this.subVersion = subVersion;
            return this;
        }
        public Builder setBuildId(String buildId) {
            this.buildId = buildId;
            return this;
        }
        public Builder setLanguage(String language) {
            this.language = language;
            return this;
        }
        public Builder setRequestUrl(String requestUrl) {
            this.requestUrl = requestUrl;
            return this;
        }
        public Builder setServerConfig(boolean serverConfig) {
            this.serverConfig = serverConfig;
            return this;
        }

    }

    TinkerConfig(Builder builder) {
        this.appKey = builder.appKey;
        this.channel = builder.channel;
        this.appVersion = builder.appVersion;
        this.packageName = builder.packageName;
        this.deviceId = builder.deviceId;
        this.processName = builder.processName;
        this.level = builder.level;
        this.retryCount = builder.retryCount;
        this.maxSize = builder.maxSize;
        this.provider = builder.provider;
        this.enabled = builder.enabled;
        this.product = builder.product;
        this.subVersion = builder.subVersion;
        this.buildId = builder.buildId;
        this.language = builder.language;
        this.requestUrl = builder.requestUrl;
        this.serverConfig = builder.serverConfig;

        // Checked after every field is copied, so a missing provider always ends in the exception
        // instead of a partly usable config.
        if (provider == null) {
            throw new RuntimeException(TAG + ", IGetLazyConfigValue interface must be implements!");
        }
    }

    /**
     * Values are fetched from this interface on each getter call rather than once at build time,
     * so they may change after construction.
     */
    public static interface LazyConfigProvider {
        // utdid
        String getUtdid();
        // bizId
        String getBid();
        // 自定义K/V
        Map<String,String> getCustomKeyValues();
    }

    public String getAppKey() {
        return appKey;
    }
    public boolean isEnabled(){
        return enabled;
    }
    public String getChannel() {
        return channel;
    }

    public String getUtdid() {
        String utdid_ = provider.getUtdid();
        // Each fetched value is logged at verbose level, so every call produces a log line.
        ShareTinkerLog.v(TAG, "getUtdid:"+utdid_);
        return utdid_;
    }
    public String getBid() {
        String bid_ = provider.getBid();
        ShareTinkerLog.v(TAG, "getBid:"+bid_);
        return bid_;
    }
    public Map<String, String> getCustomValues() {
        Map<String, String> customKeyValues_ = provider.getCustomKeyValues();
        // getCustomKeyValues must not return null, since isEmpty is called on it directly. New
        // entries merge over old ones: {a=1} followed by {b=2} leaves {a=1, b=2}. The internal map
        // itself is returned, so a caller's changes to it persist.
        if (!customKeyValues_.isEmpty()) {
            customValues.putAll(customKeyValues_);
        }
        return customValues;
    }


    public String getPackageName() {
        return packageName;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getProcessName() {return processName;}

    public int getLevel() {return level;}

    public int getRetryCount() {return retryCount;}

    public int getMaxSize() {
        return maxSize;
    }

    public String getAppVersion() {return appVersion;}

    public String getProduct() {return product;}

    public String getSubVersion() {return subVersion;}

    public String getBuildId() {return buildId;}

    public String getLanguage() {return language;}

    /**
     * Empty or null keeps the upgrade request's own server address.
     */
    public String getRequestUrl() {return requestUrl;}

    /**
     * Whether upgrade requests are sent encrypted (UpgradeClient.setRequestEnabled); true unless set.
     */
    public boolean getServerConfig() {return serverConfig;}
}
