package com.alrivik.feature.study.shareexport;

import app.asset.upload.AssetUploadCallback;

/**
 * The interface accessors do not map by name: the page title sets taskId but returns filePath, the
 * page URL returns fileName, and the token sets fileName but returns taskId.
 */
public class ShareExportParams implements AssetUploadCallback {
    private String taskId;
    private String bizName;
    private String fileName;
    private String filePath;
    /** The page's remote source (its OSS key or resolved URL), set by the paper share export. */
    private String sourceUrl;

    /**
     * The cancelable flag is not stored.
     */
    @Override
    public void setCancelable(boolean cancelable) {
    }

    @Override
    public void setPageTitle(String pageTitle) {
        this.taskId = pageTitle;
    }

    @Override
    public String getPageTitle() {
        return filePath;
    }

    @Override
    public String getPageUrl() {
        return fileName;
    }

    /**
     * Stores into the field getPageUrl reads.
     */
    @Override
    public void setPageUrl(String pageUrl) {
        fileName = pageUrl;
    }

    /**
     * Both upload sources are the exported file's local path.
     */
    @Override
    public String getOriginPath() {
        return filePath;
    }

    @Override
    public String getResultPath() {
        return filePath;
    }

    @Override
    public String getSourceTag() {
        return bizName;
    }

    @Override
    public String getToken() {
        return taskId;
    }

    @Override
    public void setToken(String token) {
        fileName = token;
    }

    public void setBizName(String bizName) {
        this.bizName = bizName;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setSourceUrl(String sourceUrl) {
        this.sourceUrl = sourceUrl;
    }

    /** The remote source set by setSourceUrl; empty when the page still has to be uploaded. */
    public String getUrl() {
        return sourceUrl;
    }
}
