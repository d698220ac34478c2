/*
 * Holds install and caller data that the host fills and passes to Bridge.updateCommonReferrerInfo,
 * which forwards it to ActivationContextManager. Every value, times included, is a plain string
 * with no conversion, validation or default, so empty and null values pass through as given.
 */
package com.uc.channelsdk.activation.export;

public class CommonReferrerInfo {
    private String installPackage;             // 安装包名
    private String channel;                    // 安装渠道
    private String type;                       // 安装类型
    /**
     * The first-install, install and last-update times are separate strings, and nothing here
     * orders or checks them against each other.
     */
    private String firstInstallTime;           // 首次安装时间
    private String installTime;                // 安装时间
    private String lastUpdateTime;             // 最近一次更新时间
    /**
     * The three caller fields describe whatever launched the app, and they are stored
     * independently of the install fields above.
     */
    private String callerPackage;              // 拉活包名
    private String callerSrcCh;                // 拉活渠道
    private String callerUrl;                  // 拉活urlLink
    /**
     * Kept as the raw string with no parsing here.
     */
    private String referrer;                   // 原始referrer
    /**
     * The enter and download times are free-form strings like the other times.
     */
    private String enterTime;                 // 进入时间
    private String downloadTime;              // 下载时间

    public String getCallerPackage() {
        return callerPackage;
    }

    public String getCallerSrcCh() {
        return callerSrcCh;
    }

    public String getCallerUrl() {
        return callerUrl;
    }

    public String getChannel() {
        return channel;
    }

    public String getDownloadTime() {
        return downloadTime;
    }

    public String getEnterTime() {
        return enterTime;
    }

    public String getFirstInstallTime() {
        return firstInstallTime;
    }

    public String getInstallPackage() {
        return installPackage;
    }

    public String getInstallTime() {
        return installTime;
    }

    public String getLastUpdateTime() {
        return lastUpdateTime;
    }

    public String getReferrer() {
        return referrer;
    }

    public String getType() {
        return type;
    }

    public void setCallerPackage(String callerPackage) {
        this.callerPackage = callerPackage;
    }

    public void setCallerSrcCh(String callerSrcCh) {
        this.callerSrcCh = callerSrcCh;
    }

    public void setCallerUrl(String callerUrl) {
        this.callerUrl = callerUrl;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setDownloadTime(String downloadTime) {
        this.downloadTime = downloadTime;
    }

    public void setEnterTime(String enterTime) {
        this.enterTime = enterTime;
    }

    public void setFirstInstallTime(String firstInstallTime) {
        this.firstInstallTime = firstInstallTime;
    }

    public void setInstallPackage(String installPackage) {
        this.installPackage = installPackage;
    }

    public void setInstallTime(String installTime) {
        this.installTime = installTime;
    }

    public void setLastUpdateTime(String lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
    }

    public void setReferrer(String referrer) {
        this.referrer = referrer;
    }

    public void setType(String type) {
        this.type = type;
    }
}
