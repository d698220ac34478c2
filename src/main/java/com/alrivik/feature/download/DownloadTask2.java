package com.alrivik.feature.download;

import android.text.TextUtils;

/**
 * One download request: where from, where to, how urgent, and who hears about it. Built with
 * {@link DownloadRequestBuilder} and run by {@link TaskManager}.
 */
public class DownloadTask2 {

    final int taskId;
    final String url;
    final String filePath;
    final String tempPath;
    final String md5;
    final String referer;
    final Priority priority;
    final boolean resume;
    final boolean allowMobile;
    final DownloadListener2 listener;

    DownloadTask2(DownloadRequestBuilder builder) {
        this.url = builder.url;
        this.filePath = builder.filePath;
        this.tempPath = builder.tempPath;
        this.md5 = builder.md5;
        this.referer = builder.referer;
        this.priority = builder.priority != null ? builder.priority : Priority.NORMAL;
        this.resume = builder.resume;
        this.allowMobile = builder.allowMobile;
        this.listener = builder.listener;
        // Without an explicit id the task is named by its url and target, like the engine does.
        this.taskId = builder.idSet ? builder.id : (String.valueOf(url) + "|" + String.valueOf(filePath)).hashCode();
    }

    public int getTaskId() {
        return taskId;
    }

    public String getUrl() {
        return url;
    }

    public String getFilePath() {
        return filePath;
    }

    public String getMd5() {
        return md5;
    }

    public Priority getPriority() {
        return priority;
    }

    public DownloadListener2 getListener() {
        return listener;
    }

    public static class DownloadRequestBuilder {
        String url;
        String filePath;
        String tempPath;
        String md5;
        String referer;
        Priority priority = Priority.NORMAL;
        boolean resume;
        boolean allowMobile = true;
        DownloadListener2 listener;
        int id;
        boolean idSet;

        public DownloadRequestBuilder setUrl(String url) {
            this.url = url;
            return this;
        }

        public DownloadRequestBuilder setId(int id) {
            this.id = id;
            this.idSet = true;
            return this;
        }

        /** The same as setId. */
        public DownloadRequestBuilder setDownloadId(int id) {
            return setId(id);
        }

        public DownloadRequestBuilder setPriority(Priority priority) {
            this.priority = priority;
            return this;
        }

        /** Full path of the file to write. */
        public DownloadRequestBuilder setFilePath(String path) {
            this.filePath = path;
            return this;
        }

        /** The same as setFilePath. */
        public DownloadRequestBuilder setSavePath(String path) {
            return setFilePath(path);
        }

        /** The same as setFilePath. */
        public DownloadRequestBuilder setPath(String path) {
            return setFilePath(path);
        }

        public DownloadRequestBuilder setTempPath(String path) {
            this.tempPath = path;
            return this;
        }

        public DownloadRequestBuilder setMd5(String md5) {
            this.md5 = md5;
            return this;
        }

        public DownloadRequestBuilder setReferer(String referer) {
            this.referer = referer;
            return this;
        }

        public DownloadRequestBuilder enableResume() {
            this.resume = true;
            return this;
        }

        /** False keeps the download to unmetered networks. */
        public DownloadRequestBuilder setAllowMobile(boolean allowMobile) {
            this.allowMobile = allowMobile;
            return this;
        }

        public DownloadRequestBuilder setListener(DownloadListener2 listener) {
            this.listener = listener;
            return this;
        }

        /** The same as setListener. */
        public DownloadRequestBuilder setCallback(DownloadListener2 listener) {
            return setListener(listener);
        }

        /** Returns null when no url or no target path is set. */
        public DownloadTask2 build() {
            if (TextUtils.isEmpty(url) || TextUtils.isEmpty(filePath)) {
                return null;
            }
            return new DownloadTask2(this);
        }
    }
}
