package com.uc.quark;

import com.uc.quark.filedownloader.model.Priority;

import java.util.Map;

/**
 * A download configuration handed to QuarkDownloader.createTask.
 * It carries the same options as DownloadTask2; its builders return this type so calls can be
 * chained and handed to QuarkDownloader.createTask.
 */
public class DownloadConfig extends DownloadTask2 {

    DownloadConfig(DownloadTask2.Builder2 builder) {
        super(builder);
    }

    public static Builder2 newBuilder() {
        return new Builder2();
    }

    /** Same options as Builder2, under the short names of a fluent builder. */
    public static class Builder extends Builder2 {
        public Builder url(String url) {
            setUrl(url);
            return this;
        }

        public Builder path(String path) {
            setPath(path);
            return this;
        }

        public Builder title(String title) {
            setTitle(title);
            return this;
        }

        public Builder overwrite(boolean overwrite) {
            setOverwrite(overwrite);
            return this;
        }

        public Builder showNotification(boolean show) {
            setShowNotification(show);
            return this;
        }

        public Builder priority(Priority priority) {
            setPriority(priority);
            return this;
        }

        /** The expected file size in bytes. */
        public Builder size(long size) {
            setContentLength(size);
            return this;
        }

        public Builder retryCount(int retryCount) {
            setRetryCount(retryCount);
            return this;
        }

        /** Key/values the task carries as its extras. */
        public Builder extras(Map<String, String> extras) {
            setBizExtras(extras);
            return this;
        }
    }

    public static class Builder2 extends DownloadTask2.Builder2 {

        /** Returns null when no url is set, like DownloadTask2.Builder2. */
        @Override
        public DownloadConfig build() {
            return super.build() == null ? null : new DownloadConfig(this);
        }

        @Override
        public Builder2 setBaseUrl(String baseUrl) {
            super.setBaseUrl(baseUrl);
            return this;
        }

        @Override
        public Builder2 setAutoStart(boolean autoStart) {
            super.setAutoStart(autoStart);
            return this;
        }

        @Override
        public Builder2 setBizParam(String bizParam) {
            super.setBizParam(bizParam);
            return this;
        }

        @Override
        public Builder2 setHeaders(Map<String, String> headers) {
            super.setHeaders(headers);
            return this;
        }

        @Override
        public Builder2 setTag(String tag) {
            super.setTag(tag);
            return this;
        }

        @Override
        public Builder2 setThreadCount(int threadCount) {
            super.setThreadCount(threadCount);
            return this;
        }

        @Override
        public Builder2 setUrl(String url) {
            super.setUrl(url);
            return this;
        }

        @Override
        public Builder2 setBody(String body) {
            super.setBody(body);
            return this;
        }

        @Override
        public Builder2 setContentLength(long length) {
            super.setContentLength(length);
            return this;
        }

        @Override
        public Builder2 setReferrer(String referrer) {
            super.setReferrer(referrer);
            return this;
        }

        @Override
        public Builder2 setParams(Map<String, String> params) {
            super.setParams(params);
            return this;
        }

        @Override
        public Builder2 setStartOffset(long startOffset) {
            super.setStartOffset(startOffset);
            return this;
        }

        @Override
        public Builder2 setCategory(String category) {
            super.setCategory(category);
            return this;
        }

        @Override
        public Builder2 setSilent(boolean silent) {
            super.setSilent(silent);
            return this;
        }

        @Override
        public Builder2 setSupportRange(boolean supportRange) {
            super.setSupportRange(supportRange);
            return this;
        }

        @Override
        public Builder2 setAllowResume(boolean allowResume) {
            super.setAllowResume(allowResume);
            return this;
        }

        @Override
        public Builder2 setNotifyOnce(boolean notifyOnce) {
            super.setNotifyOnce(notifyOnce);
            return this;
        }

        @Override
        public Builder2 setForceRedownload(boolean force) {
            super.setForceRedownload(force);
            return this;
        }

        @Override
        public Builder2 setBackground(boolean background) {
            super.setBackground(background);
            return this;
        }

        @Override
        public Builder2 setMd5Key(String md5) {
            super.setMd5Key(md5);
            return this;
        }

        @Override
        public Builder2 setUserAgent(String userAgent) {
            super.setUserAgent(userAgent);
            return this;
        }

        @Override
        public Builder2 setFilePath(String downloadPath) {
            super.setFilePath(downloadPath);
            return this;
        }

        @Override
        public Builder2 setBizType(String bizType) {
            super.setBizType(bizType);
            return this;
        }

        @Override
        public Builder2 setPriority(Priority priority) {
            super.setPriority(priority);
            return this;
        }

        @Override
        public Builder2 setContentType(String contentType) {
            super.setContentType(contentType);
            return this;
        }

        @Override
        public Builder2 setRetryCount(int retry) {
            super.setRetryCount(retry);
            return this;
        }

        @Override
        public Builder2 setPriorityLevel(int pri) {
            super.setPriorityLevel(pri);
            return this;
        }

        @Override
        public Builder2 setFileName(String name) {
            super.setFileName(name);
            return this;
        }
    }
}
