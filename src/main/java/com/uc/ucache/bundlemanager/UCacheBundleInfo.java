/*
 * Records one cached bundle: name, version, local path, download state and intercept flag, HTTP
 * validators, last upgrade time, download details and a map of extras. It is filled either from an
 * upgrade description by parseFromUpgradeInfo or from stored JSON by parseFrom. serializeTo writes
 * the JSON that parseFrom reads back. isCached reports whether usable content exists, and
 * newerThan compares versions.
 */
package com.uc.ucache.bundlemanager;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import common.VersionComparator;

/**
 * Bundle信息
 */
public class UCacheBundleInfo {
    /**
     * Download states run from 0 to 3; only DL_STATE_UNZIPED with a path set makes isCached true.
     */
    public static int DL_STATE_INIT = 0; // 初始状态
    public static int DL_STATE_FINISHED = 1; // 下载完成，但未解压
    public static int DL_STATE_UNZIPED = 2; // 下载完成，且解压完成
    public static int DL_STATE_ERROR = 3; // 下载失败

    /**
     * bundle名
     */
    String mName;
    /**
     * 版本号
     */
    String mVersion;
    String mProduct;
    /**
     * 本地路径
     */
    String mPath;
    /**
     * 下载状态
     */
    int mDownloadState = DL_STATE_INIT;
    /**
     * 下载拦截标识
     */
    boolean mDownloadIntercept = false;
    String mETag; // Etag
    String mBundleType;
    String mLastModified; // Last-Modified

    /**
     * Milliseconds since the epoch, set by parseFromUpgradeInfo and restored from last_upgrade.
     */
    long mLastUpgradeTime; // 最近一次升级时间
    DownloadInfo mDownloadInfo = new DownloadInfo();
    HashMap<String, String> mExtraInfo = new HashMap<>(); // 额外信息

    public UCacheBundleInfo() {
    }

    public UCacheBundleInfo(String name) {
        this.mName = name;
    }

    public String getBundleType() {
        return mBundleType;
    }

    // 获取下载信息
    public DownloadInfo getDownloadInfo() {
        return mDownloadInfo;
    }

    // 下载状态
    public int getDownloadState() {
        return mDownloadState;
    }

    public String getETag() {
        return mETag;
    }

    /**
     * 获取额外信息字段
     *
     * @return 额外信息
     */
    public HashMap<String, String> getExtraInfo() {
        return mExtraInfo;
    }

    public String getExtraParam(String key) {
        if (mExtraInfo != null)
            return mExtraInfo.get(key);
        return null;
    }

    public String getLastModified() {
        return mLastModified;
    }

    /**
     * 获取最近一次升级时间
     *
     * @return 升级时间
     */
    public long getLastUpdateTime() {
        return mLastUpgradeTime;
    }

    public String getName() {
        return mName;
    }

    public String getPath() {
        return mPath;
    }

    public String getProduct() {
        return mProduct;
    }

    public String getVersion() {
        return mVersion;
    }

    boolean isAsset() {
        return false;
    }

    /**
     * A download that has finished but is not unzipped does not count, and neither does an
     * unzipped one without a path.
     */
    public boolean isCached() {
        return getDownloadState() == DL_STATE_UNZIPED
                && getPath() != null;
    }

    public boolean isDownloadIntercept() {
        return mDownloadIntercept;
    }

    boolean newerThan(UCacheBundleInfo old) {
        if (old == null) {
            return true;
        }
        // Returns false only when VersionComparator.compare is negative, so equal versions count
        // as newer. For example, "1.2" against "1.2" compares to 0 and returns true. A null old
        // info always counts as older.
        return VersionComparator.compare(mVersion, old.mVersion) < 0 ? false : true;
    }

    public void parseFrom(JSONObject json) {
        // The opt getters give an empty string, 0 or false for absent keys, so a record missing a
        // field reads back with those values rather than null.
        mName = json.optString("name");
        mVersion = json.optString("bundle_version");
        mETag = json.optString("etag");
        mLastModified = json.optString("last_modified");
        mPath = json.optString("bundle_path");
        mBundleType = json.optString("bundle_type");
        mDownloadState = json.optInt("dl_state");
        mDownloadIntercept = json.optBoolean("dl_intercept");
        mLastUpgradeTime = json.optLong("last_upgrade");
        // dl_info must be present, because its fields are read without a null check; serializeTo
        // writes it.
        JSONObject dlInfo = json.optJSONObject("dl_info");
        mDownloadInfo.bundleUrl = dlInfo.optString("bundle_url");
        mDownloadInfo.secBundleUrl = dlInfo.optString("sec_bundle_url");
        mDownloadInfo.bundleVersion = dlInfo.optString("bundle_version");
        mDownloadInfo.md5 = dlInfo.optString("md5");
        mDownloadInfo.dlOccasion = dlInfo.optInt("dl_occasion");
        mDownloadInfo.dlPriority = dlInfo.optInt("dl_priority");
        mDownloadInfo.size = dlInfo.optInt("size");
        JSONObject extraInfo = json.optJSONObject("extra_info");
        // The extras map is cleared and refilled only when extra_info exists; otherwise the
        // earlier extras are kept.
        if (extraInfo != null) {
            mExtraInfo.clear();
            Iterator<String> it = extraInfo.keys();
            while (it.hasNext()) {
                String key = it.next();
                String value = extraInfo.optString(key);
                mExtraInfo.put(key, value);
            }
        }
    }

    public void parseFromUpgradeInfo(BundleUpgradeInfo upgradeInfo) {
        mName = upgradeInfo.getName();
        mBundleType = upgradeInfo.getBundleType();
        mVersion = upgradeInfo.getVersion();
        // The upgrade time is the moment this copy is made, in milliseconds.
        mLastUpgradeTime = System.currentTimeMillis();
        mDownloadInfo.bundleUrl = upgradeInfo.getBundleUrl();
        mDownloadInfo.secBundleUrl = upgradeInfo.getSecBundleUrl();
        mDownloadInfo.md5 = upgradeInfo.getMd5();
        // Timing and priority come from the upgrade's extras through getDlOccasion and
        // getDlPriority.
        mDownloadInfo.dlOccasion = upgradeInfo.getDlOccasion();
        mDownloadInfo.dlPriority = upgradeInfo.getDlPriority();
        mDownloadInfo.size = upgradeInfo.getSize();

        if (upgradeInfo.getExtraInfo() != null) {
            mExtraInfo.clear();
            mExtraInfo.putAll(upgradeInfo.getExtraInfo());
            // These keys are dropped because their values are held elsewhere: dl_occasion and
            // dl_priority in mDownloadInfo, and the type in mBundleType. If the upgrade has no
            // extras map, the earlier extras stay.
            mExtraInfo.remove("bundle_type");
            mExtraInfo.remove("dl_occasion");
            mExtraInfo.remove("dl_priority");
        }
    }

    // 序列化
    public void serializeTo(JSONObject json) {
        try {
            json.put("bundle_type", mBundleType);
            json.put("name", mName);
            json.put("bundle_version", mVersion);
            json.put("etag", mETag);
            json.put("last_modified", mLastModified);
            json.put("bundle_path", mPath);
            json.put("last_upgrade", mLastUpgradeTime);
            json.put("dl_state", mDownloadState);
            // 写入下载拦截标记
            json.put("dl_intercept", mDownloadIntercept);

            // dl_info is written as a nested object, which parseFrom requires.
            JSONObject dlInfo = new JSONObject();
            mDownloadInfo.writeTo(dlInfo);
            json.put("dl_info", dlInfo);

            // Empty extras are not written, and parseFrom then keeps whatever extras the target
            // object already holds.
            if (mExtraInfo != null && !mExtraInfo.isEmpty()) {
                JSONObject extraInfo = new JSONObject();
                Iterator<Map.Entry<String, String>> it = mExtraInfo.entrySet().iterator();
                Map.Entry<String, String> entry;
                while (it.hasNext()) {
                    entry = it.next();
                    extraInfo.put(entry.getKey(), entry.getValue());
                }
                json.put("extra_info", extraInfo);
            }
        } catch (JSONException e) {
        }
    }

    public void setBundleType(String bundleType) {
        this.mBundleType = bundleType;
    }

    public void setDownloadIntercept(boolean intercept) {
        mDownloadIntercept = intercept;
    }

    public void setDownloadState(int status) {
        mDownloadState = status;
    }

    public void setETag(String eTag) {
        mETag = eTag;
    }

    public void setLastModified(String lastModified) {
        mLastModified = lastModified;
    }

    public void setName(String name) {
        mName = name;
    }

    public void setPath(String path) {
        mPath = path;
    }

    public UCacheBundleInfo setProduct(String product) {
        this.mProduct = product;
        return this;
    }

    public void setVersion(String version) {
        mVersion = version;
    }


    /**
     * writeTo stores every field except reserved and maxRetry, and parseFrom does not read those
     * two back, so they are lost across serializeTo and parseFrom.
     */
    public static class DownloadInfo {
        public String bundleUrl;
        public String secBundleUrl;
        public String bundleVersion;
        public String md5;
        public int dlOccasion; // 下载时机
        public int dlPriority; // 下载优先级
        public int size;
        public int reserved; // 保留字段
        public int maxRetry; // 下载重试次数

        public void writeTo(JSONObject json) {
            try {
                json.put("bundle_url", bundleUrl);
                json.put("sec_bundle_url", secBundleUrl);
                json.put("bundle_version", bundleVersion);
                json.put("md5", md5);
                json.put("dl_occasion", dlOccasion);
                json.put("dl_priority", dlPriority);
                json.put("size", size);
            } catch (JSONException ignore) {
            }
        }
    }
}
