package com.uc.sanixa.bandwidth.downloader;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import java.util.HashMap;
import java.util.Map;

@Keep
public class DownloadItem {

    private String mPackageName;//包名
    private String mVersion;//版本
    private String mMd5;//md5
    private String mUrl;//下载地址
    private String mBundleType;

    private int mResourceType;
    private String mResourceDir;
    private String mFileName;
    private long mSize;

    /**
     * Kept as a raw int; its values are not checked here.
     */
    private int mDLOccasion;//资源包下载时机

    private DownloadPriority mPriority;
    private int mPriorityIndex;//权重

    private String mBizType;
    /**
     * Always non-null; the constructor fills it with a copy of the builder's map.
     */
    private Map<String, String> mExtraInfo = new HashMap<>();

    private String mSourceType;
    private int mProgress;


    public String getBizType() {
        return mBizType;
    }

    public String getBundleType() {
        return mBundleType;
    }

    public int getDLOccasion() {
        return mDLOccasion;
    }

    public Map<String, String> getExtraInfo() {
        return mExtraInfo;
    }

    public String getFileName() {
        return mFileName;
    }

    public String getMd5() {
        return mMd5;
    }

    public String getPackageName() {
        return mPackageName;
    }

    public DownloadPriority getPriority() {
        return mPriority;
    }

    public int getPriorityIndex() {
        return mPriorityIndex;
    }

    public String getResourceDir() {
        return mResourceDir;
    }

    public int getResourceType() {
        return mResourceType;
    }

    public long getSize() {
        return mSize;
    }

    public String getUrl() {
        return mUrl;
    }

    public String getVersion() {
        return mVersion;
    }

    public void setPriority(@NonNull DownloadPriority priority) {
        mPriority = priority;
    }

    public void setPriorityIndex(int index) {
        mPriorityIndex = index;
    }

    /**
     * Throws NullPointerException if mPriority is null, which happens when the builder or
     * setPriority was given null.
     */
    @Override
    public String toString() {
        return "DownloadItem{" +
                "mPackageName='" + mPackageName + '\'' +
                ", mVersion='" + mVersion + '\'' +
                ", mMd5='" + mMd5 + '\'' +
                ", mUrl='" + mUrl + '\'' +
                ", mBundleType='" + mBundleType + '\'' +
                ", mResourceType=" + mResourceType +
                ", mResourceDir='" + mResourceDir + '\'' +
                ", mFileName='" + mFileName + '\'' +
                ", mSize=" + mSize +
                ", mDLOccasion=" + mDLOccasion +
                ", mPriority=" + mPriority.getValue() +
                ", mBizType=" + mBizType +
                '}';
    }

    /**
     * Fields are copied once, so later changes to the builder do not reach this item; extraInfo
     * entries are copied into mExtraInfo.
     */
    private DownloadItem(DownloadItemBuilder builder) {
        this.mPackageName = builder.packageName;
        this.mVersion = builder.version;
        this.mMd5 = builder.md5;
        this.mUrl = builder.url;
        this.mSize = builder.size;

        this.mBundleType = builder.bundleType;
        this.mResourceType = builder.resourceType;
        this.mResourceDir = builder.resourceDir;
        this.mFileName = builder.fileName;

        this.mBizType = builder.bizType;
        this.mDLOccasion = builder.dlOccasion;
        this.mPriority = builder.priority;
        this.mPriorityIndex = builder.priorityIndex;
        this.mSourceType = builder.sourceType;
        this.mProgress = builder.progress;
        mExtraInfo.clear();
        if (builder.extraInfo != null) {
            mExtraInfo.putAll(builder.extraInfo);
        }

    }

    /**
     * Fields not set keep Java defaults (null, 0), except priority which starts as NORMAL and
     * priorityIndex 0.
     */
    public static class DownloadItemBuilder {
        private String packageName;
        private String version;
        private String md5;
        private String url;
        private long size;

        private String bundleType;
        private int resourceType;
        private String resourceDir;
        private String fileName;

        private String bizType;
        private int dlOccasion;
        /**
         * Unlike DownloadItem.setPriority, this setter accepts null without complaint.
         */
        private DownloadPriority priority = DownloadPriority.NORMAL;//权重
        private int priorityIndex = 0;//权重

        private Map<String, String> extraInfo;

        private String sourceType;
        private int progress;

        public DownloadItemBuilder setSize(long size) {
            this.size = size;
            return this;
        }

        public DownloadItemBuilder setUrl(String url) {
            this.url = url;
            return this;
        }

        public DownloadItemBuilder setVersion(String version) {
            this.version = version;
            return this;
        }

        public DownloadItemBuilder setBizType(String bizType) {
            this.bizType = bizType;
            return this;
        }

        public DownloadItem build() {
            return new DownloadItem(this);
        }

        public DownloadItemBuilder setBundleType(String bundleType) {
            this.bundleType = bundleType;
            return this;
        }

        public DownloadItemBuilder setDLOccasion(int dlOccasion) {
            this.dlOccasion = dlOccasion;
            return this;
        }

        /**
         * Only the map reference is held here; entries are copied when build() runs.
         */
        public DownloadItemBuilder setExtraInfo(Map<String, String> extra) {
            this.extraInfo = extra;
            return this;
        }

        public DownloadItemBuilder setFileName(String fileName) {
            this.fileName = fileName;
            return this;
        }

        public DownloadItemBuilder setMd5(String md5) {
            this.md5 = md5;
            return this;
        }

        public DownloadItemBuilder setPackageName(String packageName) {
            this.packageName = packageName;
            return this;
        }

        public DownloadItemBuilder setPriority(DownloadPriority priority) {
            this.priority = priority;
            return this;
        }

        public DownloadItemBuilder setPriorityIndex(int index) {
            this.priorityIndex = index;
            return this;
        }

        public DownloadItemBuilder setResourceDir(String resourceDir) {
            this.resourceDir = resourceDir;
            return this;
        }

        public DownloadItemBuilder setResourceType(int resourceType) {
            this.resourceType = resourceType;
            return this;
        }

        /** The resource type name of the feature that asked for the download. */
        public DownloadItemBuilder setSourceType(String sourceType) {
            this.sourceType = sourceType;
            return this;
        }

        /** The directory the file is downloaded into. */
        public DownloadItemBuilder setDownloadDir(String downloadDir) {
            return setResourceDir(downloadDir);
        }

        /** The download progress (0-100) the item starts with. */
        public DownloadItemBuilder setProgress(int progress) {
            this.progress = progress;
            return this;
        }
    }
}
