package com.uc.quark;

import android.content.ContentValues;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.uc.browser.download.downloader.CreateTaskInfo;
import com.uc.browser.download.downloader.impl.DownloadTaskState;
import com.uc.browser.download.downloader.impl.DownloadWorker;
import com.uc.browser.download.downloader.impl.UcDownloadTask;
import com.uc.quark.filedownloader.model.Priority;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import app.download3.DownloadTask2;

/**
 * The one concrete download task QuarkDownloader hands out. The transfer itself runs on the
 * tree's HTTP engine (UcDownloadTask); its callbacks are turned into the state codes the task
 * listeners expect: 1 pending, 3 connected and progress, -2 paused, -3 completed, -1 failed,
 * 5 retry.
 */
public class QuarkDownloadTask extends DownloadTask2 implements UcDownloadTask.IDownloadTaskCallback {
    private final int id;
    private String url;
    private String redirectUrl;
    private String targetPath;
    private String fileName;
    private final String referer;
    private final String userAgent;
    private final String bizType;
    private final String contentType;
    private Priority priorityLevel;
    private final boolean hidden;
    private final boolean background;
    private Map<String, String> requestHeaders = new HashMap<>();
    private Map<String, String> responseHeaders = new HashMap<>();
    private UcDownloadTask engineTask;
    private Throwable throwable;
    private int retryTimes;
    private int retryLimit;
    private int responseCode;
    private int errorCode;
    private long downloadedBytes;
    private long totalBytes;
    private long speed;
    private boolean resumable = true;
    private boolean wifiRequired;
    private boolean paused;
    private boolean canceled;
    private int lastState = 1;
    private final boolean overwrite;

    QuarkDownloadTask(com.uc.quark.DownloadTask2 request) {
        com.uc.quark.DownloadTask2.Builder2 b = request.builder;
        this.url = !TextUtils.isEmpty(b.url) ? b.url : b.baseUrl;
        this.targetPath = b.filePath;
        this.fileName = !TextUtils.isEmpty(b.fileName) ? b.fileName
                : (b.filePath != null ? new File(b.filePath).getName() : null);
        this.referer = b.referrer;
        this.userAgent = b.userAgent;
        this.bizType = b.bizType;
        this.contentType = b.contentType;
        this.priorityLevel = b.priority;
        this.retryTimes = b.retryCount;
        this.retryLimit = b.retryCount;
        this.hidden = b.silent;
        this.background = b.background;
        if (b.headers != null) {
            this.requestHeaders.putAll(b.headers);
        }
        if (b.tag != null) {
            setTag(b.tag);
        }
        if (b.contentLength > 0) {
            this.totalBytes = b.contentLength;
        }
        putExtra("biz_type", b.bizType);
        putExtra("biz_param", b.bizParam);
        putExtra("category", b.category);
        if (b.params != null) {
            putExtra("params", b.params);
        }
        if (b.bizExtras != null) {
            for (Map.Entry<String, String> extra : b.bizExtras.entrySet()) {
                putExtra(extra.getKey(), extra.getValue());
            }
        }
        this.overwrite = b.overwrite;
        this.id = (String.valueOf(url) + "|" + String.valueOf(targetPath)).hashCode();
    }

    @Override
    public int getId() {
        return id;
    }

    @Override
    public long getTaskId() {
        return id;
    }

    private CreateTaskInfo createInfo() {
        File target = new File(targetPath);
        String folder = target.getParent() != null ? target.getParent() : "";
        if (!folder.endsWith(File.separator)) {
            folder = folder + File.separator;
        }
        new File(folder).mkdirs();
        CreateTaskInfo info = new CreateTaskInfo(url, folder, target.getName()); // the engine takes the folder second, the name third
        info.headers.putAll(requestHeaders);
        if (!TextUtils.isEmpty(userAgent)) {
            info.headers.put("User-Agent", userAgent);
        }
        if (!TextUtils.isEmpty(referer)) {
            info.headers.put("Referer", referer);
        }
        if (totalBytes > 0) {
            info.fileLength = totalBytes;
        }
        if (retryLimit > 0) {
            info.workerRetryCount = retryLimit;
        }
        if (overwrite) {
            info.existFileOperation = CreateTaskInfo.ExistFileOperation.RECREATE;
        }
        return info;
    }

    /** Starts, or resumes after a pause, the transfer on the engine. */
    @Override
    public synchronized void start() {
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(targetPath)) {
            return;
        }
        QuarkDownloader.getInstance().ensureEngine();
        if (engineTask == null || engineTask.getState() == DownloadTaskState.FAILED
                || engineTask.getState() == DownloadTaskState.SUCCESS && !new File(targetPath).exists()) {
            engineTask = new UcDownloadTask(createInfo(), this);
            engineTask.setTaskId(id);
            engineTask.setCallbackHandler(new Handler(Looper.getMainLooper()));
        } else if (engineTask.getState() == DownloadTaskState.PAUSE) {
            engineTask.transferToState(DownloadTaskState.PENDING); // the engine starts only from PENDING
        }
        paused = false;
        canceled = false;
        notifyState(1);
        if (QuarkDownloader.getInstance().onTaskStarted(this)) {
            engineTask.start();
        }
    }

    @Override
    public synchronized void pause() {
        paused = true;
        if (engineTask != null) {
            engineTask.pause();
        }
        QuarkDownloader.getInstance().onTaskEnded(this);
    }

    /** Stops the transfer for good: later callbacks are dropped. */
    public synchronized void cancel() {
        canceled = true;
        pause();
    }

    /** Goes on with a paused transfer; else drops any earlier transfer and downloads the file anew. */
    @Override
    public void reset() {
        if (paused && !canceled && engineTask != null && engineTask.getState() == DownloadTaskState.PAUSE) {
            start();
            return;
        }
        cancel();
        engineTask = null;
        downloadedBytes = 0;
        throwable = null;
        errorCode = 0;
        lastState = 1;
        start();
    }

    void markCompleted(final long length) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                downloadedBytes = length;
                totalBytes = length;
                notifyState(-3);
            }
        });
    }

    private void notifyState(int state) {
        lastState = state;
        QuarkDownloader.dispatchState(this, state, downloadedBytes, totalBytes);
    }

    private void syncSizes(UcDownloadTask task) {
        downloadedBytes = task.getCurSize();
        if (task.getTotalSize() > 0) {
            totalBytes = task.getTotalSize();
        }
    }

    // ---- engine callbacks (main looper) ----

    @Override
    public void onDownloadTaskPause(UcDownloadTask dTask) {
        if (dTask != engineTask) {
            return;
        }
        syncSizes(dTask);
        speed = 0;
        QuarkDownloader.getInstance().onTaskEnded(this);
        if (!canceled) {
            notifyState(-2);
        }
    }

    @Override
    public void onDownloadTaskResume(UcDownloadTask dTask) {
        notifyState(1);
    }

    @Override
    public void onDownloadTaskStarted(UcDownloadTask dTask) {
    }

    @Override
    public void onDownloadTaskFailed(UcDownloadTask dTask) {
        if (dTask != engineTask) {
            return;
        }
        syncSizes(dTask);
        speed = 0;
        errorCode = dTask.getLastError();
        if (dTask.getLastFailedWorkerRespCode() != 0) {
            responseCode = dTask.getLastFailedWorkerRespCode();
        }
        throwable = new Exception("download failed, error " + errorCode + ": " + dTask.getLastExceptionMessage());
        QuarkDownloader.getInstance().onTaskEnded(this);
        if (!canceled) {
            notifyState(-1);
        }
    }

    @Override
    public void onDownloadTaskSuccess(UcDownloadTask dTask) {
        syncSizes(dTask);
        if (totalBytes <= 0) {
            totalBytes = downloadedBytes;
        }
        speed = 0;
        QuarkDownloader.getInstance().onTaskEnded(this);
        notifyState(-3);
    }

    @Override
    public void onTargetFileExist(CreateTaskInfo info) {
    }

    @Override
    public void onDownloadTaskRetry(UcDownloadTask task, int retryCount) {
        retryTimes = retryCount;
        notifyState(5);
    }

    @Override
    public void onDownloadTaskSpeedChanged(UcDownloadTask task, int curSpeed) {
        speed = curSpeed;
        syncSizes(task);
        if (!canceled && !paused) {
            notifyState(3);
        }
    }

    @Override
    public void onDownloadTaskUpdateSegmentType(UcDownloadTask task, int segType) {
    }

    @Override
    public void onDownloadTaskRedirect(UcDownloadTask task, String redirectUrl) {
        this.redirectUrl = redirectUrl;
    }

    @Override
    public void onDownloadTaskResponse(UcDownloadTask task, boolean support206, int respCode,
                                       HashMap<String, String> headers) {
        responseCode = respCode;
        resumable = support206;
        if (headers != null) {
            responseHeaders = new HashMap<>(headers);
        }
        syncSizes(task);
        notifyState(3);
    }

    @Override
    public boolean onInterceptDownloadWorkerRetry(UcDownloadTask task, DownloadWorker worker, int respCode) {
        return canceled;
    }

    // ---- task data ----

    @Override
    public int getStatus() {
        return lastState;
    }

    @Override
    public boolean isHidden() {
        return hidden;
    }

    @Override
    public boolean isBackground() {
        return background;
    }

    /** The HTTP status of the last response. */
    public int getHttpCode() {
        return responseCode;
    }

    public String getBizType() {
        return bizType;
    }

    @Override
    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        values.put("id", id);
        values.put("url", url);
        values.put("path", targetPath);
        values.put("file_name", fileName);
        values.put("total_bytes", totalBytes);
        values.put("downloaded_bytes", downloadedBytes);
        values.put("status", lastState);
        values.put("http_code", responseCode);
        return values;
    }

    @Override
    public String getAppName() {
        return fileName;
    }

    @Override
    public long getBlockSize() {
        return 0;
    }

    @Override
    public int getConnectionCount() {
        return 1;
    }

    @Override
    public int getConnectionTimeout() {
        return 0;
    }

    @Override
    public String getContentDisposition() {
        return responseHeaders.get("Content-Disposition");
    }

    @Override
    public String getContentType() {
        String type = responseHeaders.get("Content-Type");
        return type != null ? type : contentType;
    }

    @Override
    public long getDownloadedBytes() {
        return downloadedBytes;
    }

    @Override
    public String getEtag() {
        return responseHeaders.get("ETag");
    }

    @Override
    public int getErrorCode() {
        return errorCode;
    }

    @Override
    public String getFileName() {
        return fileName;
    }

    @Override
    public String getHost() {
        return url != null ? android.net.Uri.parse(url).getHost() : null;
    }

    @Override
    public long getLastModifiedTime() {
        return targetPath != null ? new File(targetPath).lastModified() : 0;
    }

    @Override
    public String getMimeType() {
        return getContentType();
    }

    /** Callers read the local file path through this name. */
    @Override
    public String getNotificationTitle() {
        return targetPath;
    }

    @Override
    public String getPath() {
        return targetPath != null ? new File(targetPath).getParent() : null;
    }

    /** Callers read the task id through this name. */
    @Override
    public int getResponseCode() {
        return id;
    }

    @Override
    public long getSpeed() {
        return speed;
    }

    public void setSpeed(long speed) {
        this.speed = speed;
    }

    @Override
    public String getTargetPath() {
        return targetPath;
    }

    @Override
    public String getTempPath() {
        return targetPath;
    }

    public String getTempFilePath() {
        return getTempPath();
    }

    @Override
    public Throwable getThrowable() {
        return throwable;
    }

    @Override
    public long getTotalBytes() {
        return totalBytes;
    }

    @Override
    public String getUrl() {
        return url;
    }

    @Override
    public boolean isCanceled() {
        return canceled;
    }

    @Override
    public boolean isCompleted() {
        return lastState == -3;
    }

    @Override
    public boolean isPaused() {
        return paused;
    }

    @Override
    public boolean isPending() {
        return lastState == 1;
    }

    @Override
    public boolean isRunning() {
        return engineTask != null && !paused && !canceled
                && (lastState == 1 || lastState == 3 || lastState == -5 || lastState == 5);
    }

    @Override
    public void setAutoRetry(boolean autoRetry) {
        if (engineTask != null) {
            engineTask.setRetryEnable(autoRetry);
        }
    }

    @Override
    public void setPaused(boolean pausedState) {
        paused = pausedState;
    }

    @Override
    public int getRetryTimes() {
        return retryTimes;
    }

    @Override
    public Priority getPriorityLevel() {
        return priorityLevel;
    }

    public void setPriorityLevel(Priority priority) {
        priorityLevel = priority;
    }

    @Override
    public String getReferer() {
        return referer;
    }

    @Override
    public String getRefererUrl() {
        return referer;
    }

    @Override
    public Map<String, String> getRequestHeaders() {
        return requestHeaders;
    }

    @Override
    public Map<String, String> getResponseHeaders() {
        return responseHeaders;
    }

    @Override
    public void setThrowable(Throwable th) {
        throwable = th;
    }

    @Override
    public boolean isResumable() {
        return resumable;
    }

    @Override
    public void setWifiRequired(boolean requireWifi) {
        wifiRequired = requireWifi;
    }

    @Override
    public String getDescription() {
        return fileName;
    }

    @Override
    public String getRedirectUrl() {
        return redirectUrl;
    }

    @Override
    public boolean isWifiRequired() {
        return wifiRequired;
    }

    @Override
    public void setDownloadedBytes(long byteCount) {
        downloadedBytes = byteCount;
    }

    @Override
    public void setFileName(String newFileName) {
        fileName = newFileName;
    }

    @Override
    public void setHeaders(Map<String, String> map) {
        requestHeaders = map != null ? new HashMap<>(map) : new HashMap<String, String>();
    }

    @Override
    public void setResumable(boolean canResume) {
        resumable = canResume;
    }

    @Override
    public void setRetryTimes(int i) {
        retryTimes = i;
        retryLimit = i;
    }

    @Override
    public void setTargetPath(String newTargetPath) {
        targetPath = newTargetPath;
    }
}
