/*
 * Carries one package's upgrade record: name, primary and backup download URLs, version, checksum,
 * type, size, response type and a map of extra string parameters. Download occasion, download
 * priority and the manifest URL have no fields of their own; they are read from the extra
 * parameters, so they exist only after setExtraParams. PackageInfo.parseFromUpgradeInfo copies
 * this record into a package description.
 */
package com.uc.pars.bundle;

import java.util.HashMap;

import org.json.JSONObject;

import app.util5.StringUtils2;

public class PackageUpgradeInfo {

    /**
     * 包升级信息
     * 
     */

    public String bundleName; // 包名
    public String bundleUrl; // 原始下载地址
    public String secBundleUrl;// 备份下载地址
    /**
     * The keys read here are dl_occasion, dl_priority and manifest_url; PackageInfo also reads
     * match_urls from this map.
     */
    public HashMap<String, String> extraParams; // 额外信息
    public boolean isEmpty; // 是否为空包
    public String version; // 版本号
    public String md5;
    public String bundleType;
    public boolean preDownload = false;// 是否为预加载包
    public int size;
    /**
     * Stays -1 until setRespType is called.
     */
    public int respType = -1;

    public PackageUpgradeInfo(String bundleName, String bundleUrl) {
        this.bundleName = bundleName;
        this.bundleUrl = bundleUrl;
    }

    public String getBundleName() {
        return bundleName;
    }

    public String getBundleType() {
        return bundleType;
    }

    public String getBundleUrl() {
        return bundleUrl;
    }

    public int getDownloadOccasion() {
        return StringUtils2.parseInt(getExtraParam("dl_occasion"), 2);
    }

    public int getDownloadPriority() {
        return StringUtils2.parseInt(getExtraParam("dl_priority"), 2);
    }

    public String getExtraParam(final String key) {
        // Returns null when no extra parameters are set or the key is absent.
        return extraParams != null ? extraParams.get(key) : null;
    }

    public HashMap<String, String> getExtraParams() {
        return extraParams;
    }

    public boolean getIsEmptyPkg() {
        return isEmpty;
    }

    public String getManifestUrl() {
        return getExtraParam("manifest_url");
    }

    public String getMd5() {
        return md5;
    }

    public int getRespType() {
        return respType;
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

    public boolean isPreDownload() {
        return preDownload;
    }

    public void setBundleType(String bundleType) {
        this.bundleType = bundleType;
    }

    public void setExtraParams(HashMap<String, String> extraParams) {
        this.extraParams = extraParams;
    }

    public void setIsEmpty(boolean isEmpty) {
        this.isEmpty = isEmpty;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public void setPreDownload(boolean preDownload) {
        this.preDownload = preDownload;
    }

    public void setRespType(int respType) {
        this.respType = respType;
    }

    public void setSecBundleUrl(String secBundleUrl) {
        this.secBundleUrl = secBundleUrl;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public void setVersionName(String version) {
        this.version = version;
    }

    @Override
    public String toString() {
        // 序列化当前组件
        JSONObject jso = new JSONObject();
        // Any exception is swallowed, so the output may stop after the last key that was put.
        try {
            jso.put("name", this.bundleName);
            // 包类型
            jso.put("bundle_type", this.bundleType);
            // 包版本号
            jso.put("bundle_version", this.version);
            // 下载地址
            jso.put("bundle_url", this.bundleUrl);

            JSONObject jeo = new JSONObject();
            if (this.extraParams != null) {
                for (String key : this.extraParams.keySet()) {
                    jeo.put(key, this.extraParams.get(key));
                }
                // extra_info is written as a JSON string holding the object's text, not as a
                // nested object, and is left out when there are no extra params. md5, size, the
                // backup URL and the other fields are not written.
                jso.put("extra_info", jeo.toString());
            }

        } catch (Exception ex) {
        }

        return jso.toString();
    }

}
