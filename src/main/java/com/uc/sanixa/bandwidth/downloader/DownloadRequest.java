package com.uc.sanixa.bandwidth.downloader;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Immutable download request, apart from priority, that can cross process boundaries as a
 * Parcelable.
 */
public class DownloadRequest implements Parcelable {
    
    private final String url;
    private final String fileDir;
    private final String packageName;
    private final String bundleType;
    private final int resourceType;
    private final String md5;
    private final String ver;
    private DownloadPriority priority;
    private final long fileSize;    //size


    /**
     * Unset fields stay null or 0; priority defaults to NORMAL.
     */
    public static class DownloadRequestBuilder {
        private String url;
        private String fileDir;
        private String packageName;
        private String bundleType;
        private int resourceType;
        private String md5;
        private String ver;
        private long fileSize;
        private DownloadPriority priority = DownloadPriority.NORMAL;//权重


        public DownloadRequestBuilder setBundleType(String bundleType) {
            this.bundleType = bundleType;
            return this;
        }

        public DownloadRequestBuilder setFileDir(String fileDir) {
            this.fileDir = fileDir;
            return this;
        }

        public DownloadRequestBuilder setFileSize(long fileSize) {
            this.fileSize = fileSize;
            return this;
        }

        public DownloadRequestBuilder setMd5(String md5) {
            this.md5 = md5;
            return this;
        }

        public DownloadRequestBuilder setPackageName(String packageName) {
            this.packageName = packageName;
            return this;
        }

        public DownloadRequestBuilder setPriority(DownloadPriority priority) {
            this.priority = priority;
            return this;
        }

        public DownloadRequestBuilder setResourceType(int resourceType) {
            this.resourceType = resourceType;
            return this;
        }

        public DownloadRequestBuilder setUrl(String url) {
            this.url = url;
            return this;
        }

        public DownloadRequestBuilder setVer(String ver) {
            this.ver = ver;
            return this;
        }

        public DownloadRequest build() {
            return new DownloadRequest(this);
        }
    }


    /**
     * Instances come from the builder's build() or from the Parcel constructor.
     */
    public static DownloadRequestBuilder newBuilder() {
        return new DownloadRequestBuilder();
    }

    public static final Creator<DownloadRequest> CREATOR = new Creator<DownloadRequest>() {
        @Override
        public DownloadRequest createFromParcel(Parcel source) {
            return new DownloadRequest(source);
        }

        @Override
        public DownloadRequest[] newArray(int size) {
            return new DownloadRequest[size];
        }
    };


    @Override
    public int describeContents() {
        return 0;
    }

    public String getBundleType() {
        return bundleType;
    }

    public String getFileDir() {
        return fileDir;
    }

    public long getFileSize() {
        return fileSize;
    }

    public String getMd5() {
        return md5;
    }

    public String getPackageName() {
        return packageName;
    }

    public DownloadPriority getPriority() {
        return priority;
    }

    public int getResourceType() {
        return resourceType;
    }

    public String getUrl() {
        return url;
    }

    public String getVer() {
        return ver;
    }

    /**
     * The write order here must match the read order in DownloadRequest(Parcel) field for field,
     * or values land in the wrong fields.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(url);
        dest.writeString(fileDir);
        dest.writeString(packageName);

        dest.writeString(bundleType);
        dest.writeInt(resourceType);

        dest.writeString(md5);
        dest.writeString(ver);
        // Priority travels as its int value and is rebuilt by DownloadPriority.map; a null
        // priority throws here.
        dest.writeInt(priority.getValue());
        dest.writeLong(fileSize);
    }

    private DownloadRequest(Parcel source) {
        url = source.readString();
        fileDir = source.readString();
        packageName = source.readString();

        bundleType = source.readString();
        resourceType = source.readInt();

        md5 = source.readString();
        ver = source.readString();

        // Any value outside 0..3 comes back as NORMAL.
        priority = DownloadPriority.map(source.readInt());
        fileSize = source.readLong();
    }


    private DownloadRequest(DownloadRequestBuilder requestBuilder) {
        this.fileDir = requestBuilder.fileDir;
        this.url = requestBuilder.url;
        this.packageName = requestBuilder.packageName;

        this.bundleType = requestBuilder.bundleType;
        this.resourceType = requestBuilder.resourceType;
        this.ver = requestBuilder.ver;

        this.md5 = requestBuilder.md5;
        this.priority = requestBuilder.priority;
        this.fileSize = requestBuilder.fileSize;
    }
}
