/*
 * Holds the device and app details that PushReporter serialises to JSON with fastjson, encrypts
 * and posts. Every field is a String filled only through its setter. Fields left null are omitted
 * from the JSON under fastjson's default settings.
 */
package com.alrivik.business.stat.push;

import androidx.annotation.Keep;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * Stops code shrinking from removing or renaming the class and its members, so the fastjson output
 * keeps these field names as its keys.
 */
@Keep
public class PushDeviceInfo {
    /**
     * Values for logType. reportDeviceInfo copies its logType argument into the report unchanged.
     */
    public static final String LOG_TYPE_FORCE_REPORT = "2";
    public static final String LOG_TYPE_INFO_CHANGED = "1";
    /**
     * Values for notification status. PushReporter sets isClose from its own "0"/"1" literals: "0"
     * when notifications are enabled, "1" otherwise.
     */
    public static final String SYSTEM_NOTIFICATION_OFF = "0";
    public static final String SYSTEM_NOTIFICATION_ON = "1";
    public static final String SYSTEM_NOTIFICATION_UNKNOWN = "";
    @JSONField
    String appVersion;
    @JSONField
    String appkey;
    @JSONField
    String brand;
    /**
     * Empty string when looking up the client IP throws.
     */
    @JSONField
    String clientIp;
    /**
     * Wall-clock milliseconds since the epoch, written as a decimal string.
     */
    @JSONField
    String clientTm;
    @JSONField
    String deviceId;
    @JSONField
    String isClose;
    @JSONField
    String logType;
    @JSONField
    String model;
    @JSONField
    String oaid;
    /**
     * Filled with Build.VERSION.RELEASE, the Android release string.
     */
    @JSONField
    String rom;
    /**
     * PushReporter puts the same utdid value into both sdkUtdid and waUtdid.
     */
    @JSONField
    String sdkUtdid;
    /**
     * Copied from PushReporter's static token, which is an empty string until setVendorToken runs.
     */
    @JSONField
    String vendorToken;
    @JSONField
    String waUtdid;

    /**
     * Leaves every field null until its setter is called.
     */
    public PushDeviceInfo() {
    }

    public String getAppVersion() {
        return this.appVersion;
    }

    public String getAppkey() {
        return this.appkey;
    }

    public String getBrand() {
        return this.brand;
    }

    public String getClientIp() {
        return this.clientIp;
    }

    public String getClientTm() {
        return this.clientTm;
    }

    public String getDeviceId() {
        return this.deviceId;
    }

    public String getIsClose() {
        return this.isClose;
    }

    public String getLogType() {
        return this.logType;
    }

    public String getModel() {
        return this.model;
    }

    public String getOaid() {
        return this.oaid;
    }

    public String getRom() {
        return this.rom;
    }

    public String getSdkUtdid() {
        return this.sdkUtdid;
    }

    public String getVendorToken() {
        return this.vendorToken;
    }

    public String getWaUtdid() {
        return this.waUtdid;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public void setAppkey(String appkey) {
        this.appkey = appkey;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public void setClientIp(String clientIp) {
        this.clientIp = clientIp;
    }

    public void setClientTm(String clientTm) {
        this.clientTm = clientTm;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setIsClose(String isClose) {
        this.isClose = isClose;
    }

    public void setLogType(String logType) {
        this.logType = logType;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setOaid(String oaid) {
        this.oaid = oaid;
    }

    public void setRom(String rom) {
        this.rom = rom;
    }

    public void setSdkUtdid(String sdkUtdid) {
        this.sdkUtdid = sdkUtdid;
    }

    public void setVendorToken(String vendorToken) {
        this.vendorToken = vendorToken;
    }

    public void setWaUtdid(String waUtdid) {
        this.waUtdid = waUtdid;
    }
}
