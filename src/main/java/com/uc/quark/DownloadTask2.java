/*
 * Describes one download before it is created: Builder2 collects the request (URL, headers, body,
 * priority, retry and thread counts), the target file and business metadata. build wraps the
 * builder itself in a DownloadTask2, which keeps a reference to it and copies nothing. build is
 * the only check: it returns null without a URL. Otherwise it fills in a file name guessed from
 * the URL and md5 key, and a path under the default download directory, when those were left
 * empty. Several setters are aliases that write the same field as another setter, so the last call
 * wins.
 */
package com.uc.quark;

import android.text.TextUtils;

import com.uc.quark.filedownloader.model.Priority;

import java.io.File;
import java.util.Map;

import downloadtask.DownloadTaskCreator;
import fileutil.FileNameUtils;

public class DownloadTask2 {

    /**
     * The builder itself; later calls on that builder change this task's values too.
     */
    Builder2 builder;

    DownloadTask2(Builder2 builder) {
        this.builder = builder;
    }

    public static class Builder2 {
        int retryCount;
        /**
         * 下载路径
         */
        String filePath;
        String md5Key;

        /**
         * Defaults: NORMAL priority, the normal channel, empty referrer, biz type, biz param and
         * category, and range support and auto start on; -1 marks start offset, content length and
         * create time as unset.
         */
        Priority priority = Priority.NORMAL;

        int priorityLevel;
        String baseUrl;
        String url;
        String userAgent;
        String referrer = "";
        String contentType;
        String body;
        String bizType = "";

        String bizParam = "";
        String fileName;
        /**
         * Holds the channel's string value, not the enum; DownloadChannel.map gives the enum back.
         */
        String channelName = DownloadChannel.NORMAL.getValue();
        String category = "";
        int threadCount;
        boolean background = false;
        boolean supportRange = true;
        boolean notifyOnce;
        boolean silent = false;
        boolean allowResume;
        boolean forceRedownload;
        boolean autoStart = true;
        long startOffset = -1;
        long contentLength = -1;
        long createTime = -1;
        String tag;

        Map<String, String> params;
        Map<String, String> headers;
        /** Business key/values the task carries as its extras (getExtra). */
        Map<String, String> bizExtras;
        /** When the target file is already on disk: true replaces it, false resumes/reuses it. */
        boolean overwrite;

        public Builder2() {
        }

        /** Writes url, as setUrl does; build checks url. */
        public Builder2 setBaseUrl(String baseUrl) {
            this.url = baseUrl;
            return this;
        }

        public Builder2 setAutoStart(boolean autoStart) {
            this.autoStart = autoStart;
            return this;
        }

        public Builder2 setBizParam(String bizParam) {
            this.bizParam = bizParam;
            return this;
        }

        /**
         * Keeps the caller's map instance, so later changes to that map reach the task.
         */
        public Builder2 setHeaders(Map<String, String> headers) {
            this.headers = headers;
            return this;
        }

        public DownloadTask2 build() {
            boolean buildSuccess = true;
            // A null or empty url fails the build; name and path are derived only when a url
            // exists.
            if (!TextUtils.isEmpty(url)) {
                if (TextUtils.isEmpty(fileName)) {
                    // Only filled when no name was set, so setFileName or setTitle wins over the
                    // guess.
                    fileName = FileNameUtils.guessFileName(url
                            ,null
                            ,md5Key);
                }
                if (TextUtils.isEmpty(filePath)){
                    // Example: with fileName "a.apk" and no path set, this gives the default
                    // download dir + separator + "a.apk"; a path from setFilePath or setPath is
                    // kept unchanged.
                    filePath = DownloadTaskCreator.getDefaultDownloadDir()
                            + File.separator
                            + this.fileName;
                }


            } else {
                buildSuccess = false;
            }

            if (!buildSuccess) {
                return null;
            }

            return new DownloadTask2(this);
        }

        public Builder2 setTag(String tag) {
            this.tag = tag;
            return this;
        }

        public Builder2 setThreadCount(int threadCount) {
            this.threadCount = threadCount;
            return this;
        }

        public Builder2 setUrl(String url) {
            this.url = url;
            return this;
        }

        public Builder2 setBody(String body) {
            this.body = body;
            return this;
        }

        /** When the business created the task (ms); -1 when not set. */
        public Builder2 setCreateTime(long createTime) {
            this.createTime = createTime;
            return this;
        }

        public Builder2 setContentLength(long length) {
            this.contentLength = length;
            return this;
        }

        public Builder2 setReferrer(String referrer) {
            this.referrer = referrer;
            return this;
        }

        public Builder2 setParams(Map<String, String> params) {
            this.params = params;
            return this;
        }

        public Builder2 setStartOffset(long startOffset) {
            this.startOffset = startOffset;
            return this;
        }

        public Builder2 setCategory(String category) {
            this.category = category;
            return this;
        }

        public Builder2 setSilent(boolean silent) {
            this.silent = silent;
            return this;
        }

        public Builder2 setSupportRange(boolean supportRange) {
            this.supportRange = supportRange;
            return this;
        }

        public Builder2 setAllowResume(boolean allowResume) {
            this.allowResume = allowResume;
            return this;
        }

        public Builder2 setNotifyOnce(boolean notifyOnce) {
            this.notifyOnce = notifyOnce;
            return this;
        }

        public Builder2 setForceRedownload(boolean force) {
            this.forceRedownload = force;
            return this;
        }

        public Builder2 setBackground(boolean background) {
            this.background = background;
            return this;
        }

        public Builder2 setMd5Key(String md5) {
            this.md5Key = md5;
            return this;
        }

        public Builder2 setUserAgent(String userAgent) {
            this.userAgent = userAgent;
            return this;
        }

        public Builder2 setFilePath(String downloadPath) {
            this.filePath = downloadPath;
            return this;
        }

        public Builder2 setBizType(String bizType) {
            this.bizType = bizType;
            return this;
        }

        public Builder2 setPriority(Priority priority) {
            this.priority = priority;
            return this;
        }

        public Builder2 setContentType(String contentType) {
            this.contentType = contentType;
            return this;
        }

        public Builder2 setRetryCount(int retry) {
            this.retryCount = retry;
            return this;
        }

        public Builder2 setPriorityLevel(int pri) {
            this.priorityLevel = pri;
            return this;
        }

        public Builder2 setFileName(String name){
            // Shared with setTitle; whichever of the two is called last decides the name.
            this.fileName=name;
            return this;
        }

        /** The name the download is shown and saved under. */
        public Builder2 setTitle(String title) {
            return setFileName(title);
        }

        public Builder2 setReferer(String referer) {
            // Alias for setReferrer; both write referrer.
            return setReferrer(referer);
        }

        /** The file's mime type; the task answers it while the server sends no Content-Type. */
        public Builder2 setMimeType(String mimeType) {
            return setContentType(mimeType);
        }

        public Builder2 setBizExtras(Map<String, String> bizExtras) {
            this.bizExtras = bizExtras;
            return this;
        }

        public Builder2 setOverwrite(boolean overwrite) {
            this.overwrite = overwrite;
            return this;
        }

        public Builder2 setPath(String path) {
            // Alias for setFilePath; build derives a path only while this is left empty.
            return setFilePath(path);
        }

        /** A download that shows no notification is a silent one. */
        public Builder2 setShowNotification(boolean show) {
            return setSilent(!show);
        }

        /** Statistics key/values (biz_type, ...) the task carries as its extras. */
        public Builder2 setStatParams(Map<String, String> statParams) {
            return setBizExtras(statParams);
        }
    }

}
