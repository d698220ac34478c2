/*
 * Holds what is known about an available bundle upgrade: name, type, version, checksum, primary
 * and secondary URL, size, and a map of extra string values. UCacheBundleInfo.parseFromUpgradeInfo
 * copies it into a cached-bundle record, taking download timing and priority from that extras map.
 */
package com.uc.ucache.bundlemanager;

import java.util.HashMap;

import app.util5.StringUtils2;

/**
 * bundle升级信息
 */
public class BundleUpgradeInfo {
    private String name;
    private String bundleType;
    private String version;
    private String md5;
    private String bundleUrl;
    private String secBundleUrl;
    private int size;
    private HashMap<String, String> extraInfo;
    /**
     * Starts at -1, outside the 0 to 3 range of the UCacheBundleInfo download states.
     */
    private int downloadState = -1; // 下载状态

    public BundleUpgradeInfo(String name, String bundleUrl) {
        this.name = name;
        this.bundleUrl = bundleUrl;
    }

    public String getName() {
        return name;
    }

    public String getBundleType() {
        return bundleType;
    }

    public String getBundleUrl() {
        return bundleUrl;
    }

    public int getDlOccasion() {
        // If the map or the dl_occasion key is missing, null is passed to StringUtils2.parseInt
        // with 2 as the second argument.
        String s = extraInfo != null ?
                extraInfo.get("dl_occasion") : null;
        return StringUtils2.parseInt(s, 2);
    }

    public int getDlPriority() {
        // Does the same lookup as getDlOccasion, but under the dl_priority key, also with 2 as the
        // second argument.
        String s = extraInfo != null ?
                extraInfo.get("dl_priority") : null;
        return StringUtils2.parseInt(s, 2);
    }

    public HashMap<String, String> getExtraInfo() {
        return extraInfo;
    }

    public String getMd5() {
        return md5;
    }

    public int getDownloadState() {
        return downloadState;
    }

    public String getSecBundleUrl() {
        return secBundleUrl;
    }

    public int getSize() {
        return size;
    }

    public String getVersion() {
        return version;
    }

    public void setBundleType(String bundleType) {
        this.bundleType = bundleType;
    }

    public void setExtraInfo(HashMap<String, String> extraInfo) {
        this.extraInfo = extraInfo;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public void setDownloadState(int downloadState){
        this.downloadState = downloadState;
    }

    public void setSecBundleUrl(String secBundleUrl) {
        this.secBundleUrl = secBundleUrl;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
