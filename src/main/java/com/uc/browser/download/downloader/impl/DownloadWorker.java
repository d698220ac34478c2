/*
 * Runs one HTTP request for one segment of a download and passes its outcome to a WorkerListener.
 * start() opens a file writer at the segment's request start, builds a connection with headers,
 * Range and URL, and then executes it. The connection calls back onConnectionResponse,
 * onConnectionReceiveData, onConnectionRedirect, onConnectionReceiveFinished or onConnectionError.
 * The writer is opened with this worker as its callback and reports through onBufferWrote,
 * onFileIoComplete and onFileIoError; each callback is relayed to the listener. errorCode and
 * errorMsg are shared state: the start and file paths overwrite them, while the connection and
 * response paths only fill them when no error is recorded yet. retry() simply calls start() again,
 * which keeps any writer already opened.
 */
package com.uc.browser.download.downloader.impl;

import android.text.TextUtils;

import downloadenv.DownloaderEnvironment;
import app.download.HttpUtils;
import com.uc.browser.download.downloader.CreateTaskInfo;
import com.uc.browser.download.downloader.DownloadLog;
import com.uc.browser.download.downloader.UcDownloader;
import com.uc.browser.download.downloader.impl.connection.HttpDefine;
import com.uc.browser.download.downloader.impl.connection.IConnection;
import com.uc.browser.download.downloader.impl.data.Buffer;
import com.uc.browser.download.downloader.impl.segment.Segment;
import com.uc.browser.download.downloader.impl.writer.AsyncFileWriter;
import com.uc.browser.download.downloader.impl.writer.FileWriter2;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * 下载线程类，创建connection，负责写文件。
 *
 * 持有：
 * TCP连接IConnection
 * 文件写入FileWriter
 *
 * 回调：
 * WorkerListener
 */
public class DownloadWorker implements IConnection.ConnectionCallback, FileWriter2.FileWriterCallback {

    /**
     * Worker 结果的回调类
     */
    public interface WorkerListener {
        /**
         * 下载开始时，http返回包回调
         */
        void onWorkerHttpResp(DownloadWorker worker, int respCode, long expectLength, long lengthFromCR,
                HashMap<String, String> mRespHeaders);

        /**
         * 下载过程中，每一包连接数据接受回调
         */
        void onWorkerReceiveData(DownloadWorker worker, int length, Buffer buffer);

        /**
         * 服务器发生重定向时的回调
         */
        void onWorkerRedirect(DownloadWorker worker, String newUrl);

        /**
         * worker 从服务端完全下载完后回调
         */
        void onWorkerFinished(DownloadWorker worker);


        /**
         * 写文件成功时的回调
         */
        void onWorkerDataWrote(DownloadWorker worker, int bytesWrote);

        /**
         * worker从写文件完全退出时回调
         */
        void onWorkerFileIOComplete(DownloadWorker worker);

        /**
         * 出现文件IO错误时回调
         */
        void onWorkerFileIOError(DownloadWorker worker, int errorCode, String errorMsg);

        /**
         * 出现连接错误时回调
         */
        void onWorkerConnectionError(DownloadWorker worker, int errorCode, String errorMsg);
    }

    /**
     * Every relay calls this without a null check, so the constructor must receive a non-null
     * listener.
     */
    private WorkerListener workerListener;

    /**
     * Target file handed to the writer's open() in initWriter.
     */
    private File file;

    // 下载连接部分
    private IConnection connection;
    /**
     * Length the task expects for the whole resource. In onConnectionResponse, a positive value
     * that differs from the server's length rejects the response with 610.
     */
    private long expectLength;
    /**
     * Used by getUrl whenever useOriginalUrl is set or no redirect URL has been accepted.
     */
    private String url;
    /**
     * Last URL that passed the HTTP check in setRedirectUrl.
     */
    private String redirectUrl;
    /**
     * getUrl sets this once it falls back to url. It stays set until setRedirectUrl accepts a new
     * URL.
     */
    private boolean useOriginalUrl;
    /**
     * Overwritten on every response, including rejected ones.
     */
    private HashMap<String, String> respHeaders;
    private int respCode;
    /**
     * When false, prepareConnection drops a task header named Referer, matched in any letter case.
     */
    private boolean useReferrer;
    /**
     * The native proxy is applied only when this is true and the environment's proxy string is
     * non-empty.
     */
    private boolean useProxy;

    // 分段
    private Segment segment;

    // 任务属性
    private CreateTaskInfo taskInfo;

    // 文件写入部分
    private FileWriter2 fileWriter;

    // 重试
    private int retryTimes;
    /**
     * isRetryReachedMaxTimes compares retryTimes with this. retryTimes goes back to 0 whenever
     * data arrives, so only consecutive failed attempts count toward it.
     */
    private int maxRetryTimes;

    // 错误信息
    private int errorCode = 0;
    /**
     * Reported to the listener together with errorCode; both are reset at the start of every
     * attempt.
     */
    private String errorMsg = "";

    /**
     * Never cleared once set, so a canceled worker cannot run again. A later start() only reports
     * file IO complete.
     */
    private boolean canceled;

    /**
     * Added to the segment's range end in the Range header. For example, end 999 with offset 1
     * gives "bytes=0-1000".
     */
    private int rangeEndOffset = 0;

    /**
     * DownloadWorker构造.
     */
    public DownloadWorker(String url, Segment segment, CreateTaskInfo taskInfo, int maxRetry, File file,
            long expectLength, WorkerListener listener) {
        this.url = url;
        this.taskInfo = taskInfo;
        this.segment = segment;

        this.maxRetryTimes = maxRetry;
        this.workerListener = listener;

        this.file = file;
        this.expectLength = expectLength;

        // The task's last redirect URL is offered; it only takes effect if it passes
        // the HTTP URL check in setRedirectUrl, and it then turns off useOriginalUrl.
        setRedirectUrl(taskInfo.redirectUrl);
    }

    /**
     * Only read in buildRangeHeader during prepareConnection, so it must be set before start() to
     * take effect.
     */
    public void setRangeEndOffset(int offset) {
        this.rangeEndOffset = offset;
    }

    /**
     * Creates and opens the writer once per worker, so a retry keeps the same writer and file
     * position. When open reports a non-zero code the writer is dropped and false is returned, so a
     * retry opens a new one.
     */
    private boolean initWriter() {
        if (fileWriter == null) {
            fileWriter = UcDownloader.getEnvironment().getFileWriterFactory().createWriter(taskInfo);
            long offset = segment.getRequestRangeStart();
            logi("initWriter", "create new writer, seek:" + offset);
            // A negative request start is clamped to 0, so the writer opens at the beginning of
            // the file.
            if (offset < 0) {
                offset = 0;
            }
            // The factory's writer is cast to AsyncFileWriter here and in cancel(). A code other
            // than 0 from open() means failure.
            int errCode = ((AsyncFileWriter) fileWriter).open(file, offset, this);
            // Forced, so the open result replaces whatever error was stored; a successful open
            // leaves the code at 0.
            updateErrorState(errCode, ((AsyncFileWriter) fileWriter).getErrorMessage(), true);
            if (errCode != 0) {
                fileWriter = null;
                return false;
            }
        }
        return true;
    }

    /**
     * Example: after onConnectionResponse stores 609, a following onConnectionError with
     * forceUpdate false keeps 609, and the listener receives that code.
     */
    private void updateErrorState(int errorCode, String errorMsg, boolean forceUpdate) {
        // 避免当errorCode != 0的时候, 被外部错误, 例如因为cancel 取消TCP 建链错误而覆盖
        if (forceUpdate || this.errorCode == 0) {
            this.errorCode = errorCode;
            this.errorMsg = errorMsg;
        }
    }

    /**
     * Examples with offset 0: start 100 and end 199 give "bytes=100-199"; start 100 and end -1
     * give "bytes=100-"; start -1 and end 199 give "bytes=-199".
     */
    private String buildRangeHeader(Segment segment) {
        StringBuilder builder = new StringBuilder("bytes=");
        long start = segment.getRequestRangeStart();
        long end = segment.getRangeEnd();
        if (start >= 0) {
            builder.append(start);
        }
        builder.append("-");
        // The end is written only when it is non-negative and not below the start; otherwise the
        // header stays open-ended.
        if (end >= 0 && end >= start) {
            long adjustedEnd = this.segment.getRangeEnd();
            builder.append(adjustedEnd >= 0 ? adjustedEnd + rangeEndOffset : adjustedEnd);
        }
        return builder.toString();
    }

    /**
     * Creates a new connection on every call, so each retry sends a fresh request. The settings
     * are applied in order: headers, Range, method, URL, expected length.
     */
    private void prepareConnection() {
        DownloaderEnvironment environment = UcDownloader.getEnvironment();

        this.connection = environment.getConnectionFactory().createNewConnection(this, this.taskInfo);
        this.connection.setTimeout(0, 0);

        String nativeProxy = environment.getNativeProxy();
        if (useProxy && !TextUtils.isEmpty(nativeProxy)) {
            this.connection.setConnectionProxy(nativeProxy);
        }

        HashMap<String, String> headers = this.taskInfo.headers;
        if (headers != null && headers.size() > 0) {
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                String key = entry.getKey();
                // Every other task header is copied unchanged.
                if (!this.useReferrer && "Referer".equalsIgnoreCase(key)) {
                    continue;
                }
                this.connection.addHeader(key, entry.getValue());
            }
        }

        // The segment decides whether a Range header is sent at all; without one the server is
        // expected to return the body from byte 0.
        if (segment.useRangeHeader()) {
            this.connection.addHeader("Range", buildRangeHeader(segment));
        }

        this.connection.setRequestMethod(this.taskInfo.requestMethod);

        if (this.taskInfo.requestMethod == HttpDefine.RequestMethod.POST) {
            this.connection.setBody(null);
        }

        // getUrl may switch useOriginalUrl on here when no redirect URL is held.
        this.connection.setUrl(getUrl());

        // 分段长度已知时，设置期望接收的字节数
        if (segment.rangeLength() > 0) {
            setExpectReceiveLength(segment.rangeLength());
        }
    }

    /**
     * 取消worker，包括关闭数据网络连接，关闭文件读写
     */
    public void cancel() {
        // Setting the flag under the lock that start() holds means a concurrent start() either
        // sees the flag and stops, or finishes creating the writer and connection before this
        // method reads them below.
        if (canceled) {
            return;
        }
        synchronized (this) {
            canceled = true;
        }

        logi("cancel", " Worker:" + this + " mConnection:" + connection + " mWriter:" + fileWriter);

        // The connection and writer are still null if start() never got past initWriter.
        if (connection != null) {
            connection.cancel();
        }

        // 关闭文件写入
        if (fileWriter != null) {
            ((AsyncFileWriter) fileWriter).closeAsync();
        }
    }

    /**
     * 获取worker处理的错误码
     */
    public int getErrorCode() {
        return errorCode;
    }

    /**
     * 获取worker返回包的的http code
     */
    public int getRespCode() {
        return respCode;
    }

    /**
     * 获取worker返回包的的http header
     */
    public HashMap<String, String> getRespHeaders() {
        return respHeaders;
    }

    /**
     * 获取worker的重试次数
     */
    public int getRetryTimes() {
        return retryTimes;
    }

    /**
     * 获取worker的分段信息
     */
    public Segment getSegment() {
        return segment;
    }

    /**
     * 获取worker的下载链接
     */
    public String getUrl() {
        // Example: with no accepted redirect, this returns url and sets useOriginalUrl. A redirect
        // accepted later clears that flag again.
        if (useOriginalUrl || redirectUrl == null) {
            useOriginalUrl = true;
            return url;
        } else {
            logi("getUrl", "redirect url:" + redirectUrl);
            return redirectUrl;
        }
    }

    /**
     * 获取worker的文件写操作类
     */
    public FileWriter2 getWriter() {
        return fileWriter;
    }

    /**
     * worker是否被取消
     */
    public boolean isCanceled() {
        return canceled;
    }

    /**
     * 是否达到最大重试次数
     */
    public boolean isRetryReachedMaxTimes() {
        // With a maximum of 3, this becomes true after three calls to retry() with no data
        // received in between.
        return retryTimes >= maxRetryTimes;
    }

    /**
     * Prefixes each message as "[Worker][tag][savePath][segment]" before handing it to
     * DownloadLog.
     */
    public void logi(String tag, String msg) {
        String fileName = "";
        if (taskInfo != null) {
            fileName = taskInfo.savePath;
        }
        StringBuilder sb = new StringBuilder();
        sb.append("[Worker][").append(tag).append("][").append(fileName).
                append("][").append(segment).append("]");
        if (!TextUtils.isEmpty(msg)) {
            sb.append(msg);
        }
        DownloadLog.info(sb.toString());
    }

    /**
     * 写文件成功的回调
     */
    @Override
    public void onBufferWrote(int bytesWrote) {
        // Relays the writer's success report unchanged.
        workerListener.onWorkerDataWrote(this, bytesWrote);
    }

    /**
     * 数据网络连接被取消的回调
     */
    @Override
    public void onConnectionCanceled(IConnection connection) {
        logi("onConnectionCanceled", null);
    }

    /**
     * 数据网络连接建链错误回调
     */
    @Override
    public void onConnectionError(int errCode, String errMsg) {
        logi("onConnectionErr", "code:" + errCode + " msg:" + errMsg + " isCanceled:" + canceled);
        // Not forced, so an error already stored from the response check wins. The listener gets
        // the stored code, which may differ from errCode.
        updateErrorState(errCode, errMsg, false);
        workerListener.onWorkerConnectionError(this, errorCode, errorMsg);
    }

    /**
     * Receiving any data resets retryTimes, so retries count only consecutive failures; the buffer
     * goes to the listener, which is responsible for writing it.
     */
    @Override
    public void onConnectionReceiveData(Buffer data) {
        // 接收到连接数据，重试次数重置为0
        retryTimes = 0;
        workerListener.onWorkerReceiveData(this, data.length, data);
    }

    @Override
    public void onConnectionReceiveFinished(IConnection connection) {
        logi("onConnectionRecvFinished", " isCanceled" + canceled);
        // Relays the end of the body; the file writer may still be writing at this point.
        workerListener.onWorkerFinished(this);
    }

    @Override
    public void onConnectionRedirect(String newUrl) {
        logi("onConnectionRedirect", " url:" + newUrl + " isCanceled:" + canceled);
        // A URL that fails the HTTP check is not stored, but the listener is still told about it.
        setRedirectUrl(newUrl);
        workerListener.onWorkerRedirect(this, newUrl);
    }

    /**
     * Returns whether the body should be accepted. On true the listener gets onWorkerHttpResp; on
     * false it gets onWorkerConnectionError with the stored error.
     */
    @Override
    public boolean onConnectionResponse() {
        boolean result;

        respCode = connection.getResponseCode();
        long length = connection.getContentLength();

        logi("onConnectionResp", "statusCode:" + respCode + " contentLength:" + length);

        respHeaders = connection.getResponseHeaders();
        long lengthFromCR = connection.getLengthFromContentRangeField();
        boolean statusCodeInvalid = false;
        // 只接受200和206
        if (respCode != 200 && respCode != 206) {
            statusCodeInvalid = true;
        }

        if (statusCodeInvalid) {
            logi("checkHttpResp", "status code invalid: " + respCode);
            // The status code itself becomes the error code unless an earlier error is already
            // stored.
            updateErrorState(respCode, "", false);
            result = false;
        } else {
            Segment segment = this.segment;

            // 用header的内容，对比下载任务create的时候已存在的文件，长度是否相同
            long contentLength = connection.getContentLength();
            long lengthFromHeader = connection.getLengthFromContentRangeField();
            if (lengthFromHeader >= 0) {
                contentLength = lengthFromHeader;
            }

            boolean replacedFile = false;

            // 期望长度和返回长度都有效，两者不相等
            if ((expectLength > 0) && (contentLength >= 0) && (expectLength != contentLength)) {
                logi("isFileReplaceBySvr", "expect:" + expectLength + " returned:" + contentLength);
                updateErrorState(610,
                        "repfile expec:" + expectLength + " actu:" + contentLength, false);
                replacedFile = true;
            }

            if (!replacedFile) {
                HttpUtils.ContentRange contentRange = null;
                try {
                    // A parse failure is only logged, and is treated like a missing header.
                    String contentRangeString = HttpUtils.getHeaderValue("Content-Range", connection.getResponseHeaders());
                    contentRange = HttpUtils.parseContentRange(contentRangeString);
                } catch (Exception e) {
                    logi("checkHttpResp", "invalid content-range format: " + e);
                }

                boolean assertPass;

                // Without Content-Range, the body is assumed to start at byte 0. That is accepted
                // only when the request start is not positive, because the writer was opened at
                // that start. Otherwise 608 is stored.
                if (contentRange == null) {
                    if (segment.getRequestRangeStart() > 0) {
                        // 请求了续传起点，返回中却没有Content-Range头
                        logi("checkHttpResp", "Worker onConnectionResponse unexpected 200");
                        updateErrorState(608, "st:" + respCode, false);
                        assertPass = false;
                    } else {
                        assertPass = true;
                    }
                } else {
                    // With a Range header, the first byte must equal the request start. Example: a
                    // request at 100 passes "bytes 100-199/1000" but fails "bytes 0-999/1000" with
                    // 609. An unknown total length always fails.
                    if (contentRange.entityLength >= 0) {
                        if (segment.useRangeHeader()) {
                            if ((contentRange.firstBytePos == segment.getRequestRangeStart())
                                    && (contentRange.lastBytePos <= contentRange.entityLength)) {
                                assertPass = true;
                            } else {
                                assertPass = false;
                            }
                        } else {
                            if ((contentRange.firstBytePos == -1)
                                    || (contentRange.firstBytePos == 0 && contentRange.lastBytePos <= contentRange.entityLength)) {
                                assertPass = true;
                            } else {
                                assertPass = false;
                            }
                        }
                    } else {
                        assertPass = false;
                    }

                    if (assertPass) {
                        updateErrorState(0, "", false);
                    } else {
                        updateErrorState(609, "range exp:" + contentRange, false);
                    }
                }

                result = assertPass;
            } else {
                result = false;
            }
        }

        if (result) {
            // The listener receives the Content-Length value, not the length adjusted from
            // Content-Range above.
            workerListener.onWorkerHttpResp(this, respCode, length, lengthFromCR, respHeaders);
        } else {
            workerListener.onWorkerConnectionError(this, errorCode, errorMsg);
        }
        return result;
    }

    /**
     * 文件写完成的回调
     */
    @Override
    public void onFileIoComplete() {
        workerListener.onWorkerFileIOComplete(this);
    }

    /**
     * 文件写出错的回调
     */
    @Override
    public void onFileIoError(int errorCode, String errorMsg) {
        logi("onFileIoError", "code:" + errorCode + " msg:" + errorMsg);
        // Forced, so a file error replaces any stored connection error.
        updateErrorState(errorCode, errorMsg, true);
        workerListener.onWorkerFileIOError(this, this.errorCode, this.errorMsg);
    }

    /**
     * 开始重试
     */
    public boolean retry() {
        // start() reuses the open writer and builds a new connection. The count rises whatever
        // start() reports, and failures reach the listener through its callbacks.
        logi("retry", "currentCount:" + retryTimes + " max:" + maxRetryTimes + " mIsCanceled:" + canceled);
        start();
        retryTimes++;
        return true;
    }

    /**
     * Has no effect before prepareConnection has created a connection.
     */
    public void setExpectReceiveLength(long length) {
        if (connection != null) {
            DownloadLog.debug("SetExpectRecvLen: " + segment + length);
            this.connection.setExpectReceiveLength(length);
        }
    }

    /**
     * 设置重试的最大次数
     */
    public void setMaxRetryTimes(int max) {
        this.maxRetryTimes = max;
    }

    /**
     * Input that fails HttpUtils.isHttpUrl leaves both the stored redirect URL and useOriginalUrl
     * unchanged.
     */
    public void setRedirectUrl(String redirectUrl) {
        if (HttpUtils.isHttpUrl(redirectUrl)) {
            this.redirectUrl = redirectUrl;
            this.useOriginalUrl = false;
        }
    }

    /**
     * WorkerCreator calls this right after construction, so it overrides the value that the
     * constructor's setRedirectUrl call may have set.
     */
    public void setUseOriginalUrl(boolean useOriginalUrl) {
        this.useOriginalUrl = useOriginalUrl;
    }

    public void setUseReferrer(boolean useRefer) {
        this.useReferrer = useRefer;
    }

    public void setUseProxy(boolean useProxy) {
        this.useProxy = useProxy;
    }

    /**
     * 开始下载
     */
    public boolean start() {
        logi("start", " isCanceled:" + canceled);

        boolean init;
        synchronized (this) {
            // A canceled worker reports file IO complete, not an error, and returns false.
            if (canceled) {
                workerListener.onWorkerFileIOComplete(this);
                return false;
            }
            // Forced reset, so errors left by the previous attempt do not block the non-forced
            // updates of this one.
            updateErrorState(0, "", true);

            init = initWriter();
            if (init) {
                prepareConnection();
            }
        }

        if (init) {
            // Runs outside the lock, so cancel() is not held up by the lock while the request
            // executes.
            connection.execute();
            return true;
        } else {
            logi("start", "init failed:" + errorCode);
            // The writer failed to open; errorCode holds the code stored from open().
            workerListener.onWorkerFileIOError(this, errorCode, errorMsg);
            return false;
        }
    }

    @Override
    public String toString() {
        // Uses the segment's text, which is also what logi prints for each line.
        return "" + segment;
    }

}
