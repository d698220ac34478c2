package app.download3;

import android.content.ContentValues;

import com.uc.quark.filedownloader.model.Priority;

import java.util.HashMap;
import java.util.Map;

/**
 * Base download task: subclasses hold transfer state, while this class keeps the tag, the extras,
 * the state listener and the old integer priority.
 */
public abstract class DownloadTask2 {
    /**
     * Extras live in a plain HashMap, so concurrent puts need outside synchronization.
     */
    private final Map<String, Object> extras = new HashMap<>();
    private TaskStateListener stateListener;
    private Object tag;
    private int priority = 0;
    private final long createTime = System.currentTimeMillis();

    public Object getTag() {
        return this.tag;
    }

    public abstract ContentValues toContentValues();

    public abstract String getAppName();

    public abstract long getBlockSize();

    public abstract int getConnectionCount();

    public abstract int getConnectionTimeout();

    public abstract String getContentDisposition();

    public abstract String getContentType();

    public abstract long getDownloadedBytes();

    public abstract String getEtag();

    public abstract int getErrorCode();

    public abstract String getFileName();

    public abstract String getHost();

    public abstract long getLastModifiedTime();

    public abstract String getMimeType();

    public abstract String getNotificationTitle();

    public abstract String getPath();

    public abstract int getResponseCode();

    public abstract long getSpeed();

    public abstract String getTargetPath();

    public abstract String getTempPath();

    public abstract long getTaskId();

    public int getId() {
        return (int) getTaskId();
    }

    /** Not a background task unless a subclass says so. */
    public boolean isBackground() {
        return false;
    }

    /** Shown in the download list unless a subclass hides it. */
    public boolean isHidden() {
        return false;
    }

    /** State code from the flags: -3 completed, -2 paused, -1 failed, 3 running, 1 pending. */
    public int getStatus() {
        if (isCompleted()) {
            return -3;
        }
        if (isPaused()) {
            return -2;
        }
        if (getThrowable() != null) {
            return -1;
        }
        return isRunning() ? 3 : 1;
    }

    public long getCreateTime() {
        return this.createTime;
    }

    public Throwable getException() {
        return getThrowable();
    }

    public String getDownloadPath() {
        return getTargetPath();
    }

    public String getSavePath() {
        return getTargetPath();
    }

    /** The request parameters the task was built with, kept under the "params" extra. */
    @SuppressWarnings("unchecked")
    public Map<String, String> getParams() {
        Object params = getExtra("params");
        return params instanceof Map ? (Map<String, String>) params : null;
    }

    public String getFilePath() {
        return getTargetPath();
    }

    public String getTempFilePath() {
        return getTempPath();
    }

    public abstract Throwable getThrowable();

    public abstract long getTotalBytes();

    public abstract String getUrl();

    public abstract boolean isCanceled();

    public abstract boolean isCompleted();

    public abstract boolean isPaused();

    public abstract boolean isPending();

    public abstract boolean isRunning();

    public abstract void pause();

    public abstract void setAutoRetry(boolean autoRetry);

    public abstract void setPaused(boolean pausedState);

    /**
     * Subclasses return false when a task must not be reused.
     */
    public boolean canReuse() {
        return true;
    }

    @Deprecated
    public int getPriority() {
        return this.priority;
    }

    public TaskStateListener getStateListener() {
        return this.stateListener;
    }

    public abstract void start();

    /**
     * A null argument is ignored, so an existing tag cannot be cleared through this method.
     */
    public DownloadTask2 setTag(Object newTag) {
        if (newTag != null) {
            this.tag = newTag;
        }
        return this;
    }

    public Object getExtra(String key) {
        return this.extras.get(key);
    }

    public void putExtra(String key, Object value) {
        this.extras.put(key, value);
    }

    /** Id of the cloud fast download running for this task (the "lordera_id" extra); null when none. */
    public String getLordeRaId() {
        Object id = getExtra("lordera_id");
        return id instanceof String ? (String) id : null;
    }

    /** Cloud save state (the "zenvadex_state" extra): 1 saved instantly, -1 size unknown, 0 otherwise. */
    public int getZenvaDexState() {
        Object state = getExtra("zenvadex_state");
        return state instanceof Integer ? (Integer) state : 0;
    }

    /** When the file was finished; 0 while the task is not completed. */
    public long getFinishTime() {
        return isCompleted() ? getLastModifiedTime() : 0;
    }

    /** The URL the download was started with. */
    public String getOriginUrl() {
        return getUrl();
    }

    /** The URL the file is fetched from: the redirect target when there is one. */
    public String getDownloadUrl() {
        String redirectUrl = getRedirectUrl();
        return redirectUrl == null || redirectUrl.isEmpty() ? getUrl() : redirectUrl;
    }

    /** Size of the file in bytes. */
    public long getFileSize() {
        return getTotalBytes();
    }

    /** Size of the file in KB. */
    public long getTotalSize() {
        return getTotalBytes() / 1024;
    }

    /** Icon of the downloaded app or file (the "icon_url" extra); null when none. */
    public String getIconUrl() {
        Object iconUrl = getExtra("icon_url");
        return iconUrl instanceof String ? (String) iconUrl : null;
    }

    /**
     * Stored here but separate from getPriorityLevel, which subclasses define.
     */
    @Deprecated
    public DownloadTask2 setPriority(int newPriority) {
        this.priority = newPriority;
        return this;
    }

    public abstract int getRetryTimes();

    public abstract Priority getPriorityLevel();

    public abstract String getReferer();

    public abstract String getRefererUrl();

    public abstract Map<String, String> getRequestHeaders();

    public abstract Map<String, String> getResponseHeaders();

    public abstract void setThrowable(Throwable throwable);

    public abstract boolean isResumable();

    public abstract void reset();

    public abstract void setWifiRequired(boolean wifiRequired);

    public abstract String getDescription();

    public abstract String getRedirectUrl();

    public abstract boolean isWifiRequired();

    public abstract void setDownloadedBytes(long downloadedBytes);

    public abstract void setFileName(String fileName);

    public abstract void setHeaders(Map<String, String> map);

    public abstract void setResumable(boolean resumable);

    public abstract void setRetryTimes(int retryTimes);

    public abstract void setTargetPath(String targetPath);

    public DownloadTask2 setStateListener(TaskStateListener taskStateListener) {
        this.stateListener = taskStateListener;
        return this;
    }
}
