/*
 * Describes one downloadable bundle: its identity (package, version, checksum, URL, types), size,
 * download items, extra string parameters, a completion callback and a scheduling priority.
 * Natural ordering puts higher priority first and then lower priority index, so a sorted list or a
 * priority-ordered queue of these yields the most urgent bundle first. Fields are package-private,
 * so classes in the same package can read and write them without the accessors.
 */
package com.uc.sanixa.bandwidth.model;

import android.webkit.ValueCallback;

import androidx.annotation.Keep;

import com.uc.sanixa.bandwidth.downloader.DownloadItem;
import com.uc.sanixa.bandwidth.downloader.DownloadPriority;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@Keep
public class BundleItem implements Serializable, Comparable<BundleItem> {
    String mPackageName;
    String mVersion;
    String mMd5;
    String mBundleUrl;
    String mBundleType;
    String mBizType;
    public String mFileName;
    int mResourceType;
    long mSize;
    boolean mIsDownloadIntercept = false;
    List<DownloadItem> mDownloadItems;
    /**
     * Created once and never replaced, because the setter copies into it; getExtraInfo hands out
     * this live map, so edits made through it change the item.
     */
    Map<String, String> mExtraInfo = new HashMap<>();
    ValueCallback<Boolean> mCallback;
    /**
     * Default priority is NORMAL with index 0, so items left unset tie with each other in
     * compareTo.
     */
    DownloadPriority mPriority = DownloadPriority.NORMAL;
    int mPriorityIndex = 0;

    public String getPackageName() {
        return mPackageName;
    }

    public void setPackageName(String packageName) {
        mPackageName = packageName;
    }

    public String getVersion() {
        return mVersion;
    }

    public void setVersion(String version) {
        mVersion = version;
    }

    public String getMd5() {
        return mMd5;
    }

    public void setMd5(String md5) {
        mMd5 = md5;
    }

    public String getBundleUrl() {
        return mBundleUrl;
    }

    public void setBundleUrl(String bundleUrl) {
        mBundleUrl = bundleUrl;
    }

    public String getBundleType() {
        return mBundleType;
    }

    public void setBundleType(String bundleType) {
        mBundleType = bundleType;
    }


    public String getBizType() {
        return mBizType;
    }

    public void setBizType(String bizType) {
        mBizType = bizType;
    }

    public String getFileName() {
        return mFileName;
    }

    public void setFileName(String fileName) {
        mFileName = fileName;
    }

    public int getResourceType() {
        return mResourceType;
    }

    public void setResourceType(int resourceType) {
        mResourceType = resourceType;
    }

    public List<DownloadItem> getDownloadItems() {
        return mDownloadItems;
    }

    /**
     * The list is stored and returned as given, not copied.
     */
    public void setDownloadItems(List<DownloadItem> downloadItemList) {
        mDownloadItems = downloadItemList;
    }

    public long getSize() {
        return mSize;
    }

    public void setSize(long size) {
        mSize = size;
    }

    public boolean isDownloadIntercept() {
        return mIsDownloadIntercept;
    }

    public void setIsDownloadIntercept(boolean isDownloadIntercept) {
        mIsDownloadIntercept = isDownloadIntercept;
    }

    /**
     * Replaces the contents rather than the map: existing keys are cleared first and the given
     * entries are then copied in, so later changes to the caller's map don't reach this item; null
     * simply empties it.
     */
    public void setExtraInfo(Map<String, String> extraInfo) {
        mExtraInfo.clear();
        if (extraInfo != null) {
            mExtraInfo.putAll(extraInfo);
        }
    }

    public Map<String, String> getExtraInfo() {
        return mExtraInfo;
    }

    /**
     * Returns null both for an absent key and for a key stored with a null value.
     */
    public String getExtraParam(String key) {
        return mExtraInfo != null ? mExtraInfo.get(key) : null;
    }

    public ValueCallback<Boolean> getCallback() {
        return mCallback;
    }

    public void setCallback(ValueCallback<Boolean> callback) {
        this.mCallback = callback;
    }

    public DownloadPriority getPriority() {
        return mPriority;
    }

    public void setPriority(DownloadPriority priority) {
        this.mPriority = priority;
    }

    public int getPriorityIndex() {
        return this.mPriorityIndex;
    }

    public void setPriorityIndex(int index) {
        this.mPriorityIndex = index;
    }

    /**
     * Higher priority values sort first; equal priorities sort by ascending priority index.
     */
    @Override
    public int compareTo(BundleItem other) {
        // Example: priorities whose values are 2 and 1 give -1 whatever the indices; equal
        // priorities with indices 3 and 7 give -1, so index 3 sorts first; equal priorities with
        // equal indices give 0.
        int diff;
        if (this.getPriority().getValue() > other.getPriority().getValue()) {
            diff = -1;
        } else if (this.getPriority().getValue() < other.getPriority().getValue()) {
            diff = 1;
        } else if (this.getPriorityIndex() < other.getPriorityIndex()) {
            diff = -1;
        } else {
            diff = this.getPriorityIndex() > other.getPriorityIndex() ? 1 : 0;
        }
        return diff;
    }

    @Override
    public String toString() {
        // Extra info and the callback are left out of the text.
        return "BundleItem{" +
                "mPackageName='" + mPackageName + '\'' +
                ", mVersion='" + mVersion + '\'' +
                ", mMd5='" + mMd5 + '\'' +
                ", mBundleUrl='" + mBundleUrl + '\'' +
                ", mBundleType='" + mBundleType + '\'' +
                ", mBizType=" + mBizType +
                ", mFileName='" + mFileName + '\'' +
                ", mResourceType=" + mResourceType +
                ", mSize=" + mSize +
                ", mIsDownloadIntercept=" + mIsDownloadIntercept +
                ", mDownloadItems=" + mDownloadItems +
                ", mPriority=" + mPriority +
                ", mPriorityIndex=" + mPriorityIndex +
                '}';
    }
}
