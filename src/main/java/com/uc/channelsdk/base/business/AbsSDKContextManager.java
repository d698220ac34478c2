package com.uc.channelsdk.base.business;

import com.uc.channelsdk.base.export.SDKConfig;

import java.util.HashMap;

/**
 * Base of one SDK part's context: the config it was initialized with and the host package infos
 * (utdid and the like) the host hands over by key.
 */
public abstract class AbsSDKContextManager<C extends SDKConfig> {
    private volatile C config;
    private final HashMap<String, String> hostPackageInfo = new HashMap<>();

    public void initSDKConfig(C config) {
        this.config = config;
    }

    public C getConfig() {
        return config;
    }

    /** The app key of the config, or null before initSDKConfig. */
    public String getAppId() {
        C currentConfig = config;
        return currentConfig == null ? null : currentConfig.getAppKey();
    }

    public void updateHostPackageInfo(String key, String value) {
        if (key == null) {
            return;
        }
        synchronized (hostPackageInfo) {
            if (value == null) {
                hostPackageInfo.remove(key);
            } else {
                hostPackageInfo.put(key, value);
            }
        }
    }

    public String getHostPackageInfo(String key) {
        synchronized (hostPackageInfo) {
            return hostPackageInfo.get(key);
        }
    }

    /** A copy of all host package infos. */
    public HashMap<String, String> getHostPackageInfoMap() {
        synchronized (hostPackageInfo) {
            return new HashMap<>(hostPackageInfo);
        }
    }
}
