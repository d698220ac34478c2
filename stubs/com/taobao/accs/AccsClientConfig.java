// Stand-in for the maker's push channel SDK (not taken from any registry): one client configuration per tag.
package com.taobao.accs;

import java.util.HashMap;
import java.util.Map;

public class AccsClientConfig {
    private static final Map<String, AccsClientConfig> CONFIGS = new HashMap<>();

    private final String tag;
    private final String appKey;
    private final String authCode;

    private AccsClientConfig(Builder builder) {
        this.tag = builder.tag;
        this.appKey = builder.appKey;
        this.authCode = builder.authCode;
    }

    public static synchronized AccsClientConfig getConfigByTag(String tag) {
        return CONFIGS.get(tag);
    }

    static synchronized void register(AccsClientConfig config) {
        CONFIGS.put(config.tag, config);
    }

    public String getTag() {
        return tag;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getAuthCode() {
        return authCode;
    }

    public static class Builder {
        private String tag;
        private String appKey;
        private String authCode;
        private String channelHost;
        private String inappHost;
        private int channelPubKey;
        private int inappPubKey;

        public Builder setTag(String tag) {
            this.tag = tag;
            return this;
        }

        public Builder setAppKey(String appKey) {
            this.appKey = appKey;
            return this;
        }

        public Builder setAutoCode(String authCode) {
            this.authCode = authCode;
            return this;
        }

        /** Channel and in-app server hosts and key indexes: kept only, this stand-in connects nowhere. */
        public Builder setChannelHost(String host) {
            this.channelHost = host;
            return this;
        }

        public Builder setInappHost(String host) {
            this.inappHost = host;
            return this;
        }

        public Builder setChannelPubKey(int keyIndex) {
            this.channelPubKey = keyIndex;
            return this;
        }

        public Builder setInappPubKey(int keyIndex) {
            this.inappPubKey = keyIndex;
            return this;
        }

        public AccsClientConfig build() {
            return new AccsClientConfig(this);
        }
    }
}
