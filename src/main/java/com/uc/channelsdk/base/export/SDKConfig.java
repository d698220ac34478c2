/*
 * Holds settings for the channel SDK: an appKey set only by the constructor, an optional serverUrl
 * and a statistics switch.
 */
package com.uc.channelsdk.base.export;

public class SDKConfig {
    /**
     * Statistics are on unless setEnableStat(false) is called; serverUrl stays null until set.
     */
    private       boolean enableStat = true;
    private       String  serverUrl;
    private       String  appKey;

    public SDKConfig(String appKey) {
        this.appKey = appKey;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getServerUrl() {
        return serverUrl;
    }

    public boolean isEnableStat() {
        return enableStat;
    }

    public void setEnableStat(boolean enableStat) {
        this.enableStat = enableStat;
    }

    public void setServerUrl(String serverUrl) {
        this.serverUrl = serverUrl;
    }
}
