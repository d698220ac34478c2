package com.veltatix.editor.common.asset.bean;

import com.veltatix.engine.impl.IBaseInfo;

import java.io.Serializable;

/**
 * One editor asset package (filter, caption style, sticker, font ...) as shown in a picker: what
 * the server describes, where the package sits on disk once downloaded, and its download state.
 */
public class AssetInfo implements Serializable {
    private String id;
    private String name;
    private String packageId;
    private int type;
    private int version;
    private int localVersion;
    private String assetPath;
    private String licPath;
    private String coverPath;
    private String fontPath;
    private String downloadUrl;
    private String minAppVersion;
    private boolean sVip;
    private boolean hadDownloaded;
    private int downloadState;
    private int downloadProgress;
    private int supportedAspectRatio;
    private int defaultAspectRatio = 1;
    private int ratioFlag;
    private int postPackage = 1;

    public AssetInfo() {
    }

    /** Takes over what the engine's description of the asset knows. */
    public AssetInfo(IBaseInfo info) {
        id = info.getId();
        name = info.getName();
        packageId = info.getPackageId();
        type = info.getType();
        version = info.getVersion();
        assetPath = info.getAssetPath();
        coverPath = info.getCoverPath();
        fontPath = info.getFontPath();
        downloadUrl = info.getDownloadUrl();
        sVip = info.isSVip();
        hadDownloaded = info.isDownloaded();
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPackageId() {
        return packageId;
    }

    public void setPackageId(String packageId) {
        this.packageId = packageId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public void setLocalVersion(int localVersion) {
        this.localVersion = localVersion;
    }

    /** A downloaded package whose local copy is older than the version offered. */
    public boolean needUpdate() {
        return hadDownloaded && localVersion < version;
    }

    public String getAssetPath() {
        return assetPath;
    }

    public void setAssetPath(String assetPath) {
        this.assetPath = assetPath;
    }

    public String getLicPath() {
        return licPath;
    }

    public void setLicPath(String licPath) {
        this.licPath = licPath;
    }

    public String getCoverPath() {
        return coverPath;
    }

    public String getFontPath() {
        return fontPath;
    }

    public void setFontPath(String fontPath) {
        this.fontPath = fontPath;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public String getMinAppVersion() {
        return minAppVersion;
    }

    public boolean isSVip() {
        return sVip;
    }

    public boolean isHadDownloaded() {
        return hadDownloaded;
    }

    public void setHadDownloaded(boolean hadDownloaded) {
        this.hadDownloaded = hadDownloaded;
    }

    public int getDownloadState() {
        return downloadState;
    }

    public void setDownloadState(int downloadState) {
        this.downloadState = downloadState;
    }

    public int getDownloadProgress() {
        return downloadProgress;
    }

    public void setDownloadProgress(int downloadProgress) {
        this.downloadProgress = downloadProgress;
    }

    public int getSupportedAspectRatio() {
        return supportedAspectRatio;
    }

    public int getDefaultAspectRatio() {
        return defaultAspectRatio;
    }

    public int getRatioFlag() {
        return ratioFlag;
    }

    public int isPostPackage() {
        return postPackage;
    }
}
