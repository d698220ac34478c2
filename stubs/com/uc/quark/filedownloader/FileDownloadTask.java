// Stand-in for the maker's file downloader (not taken from any registry): one download of a url to a file path.
// start() queues it on FileDownloadController, which fetches it over HTTP (resuming a partial file with a Range
// request) and reports each state change to the task's listener as a MessageSnapshot.
package com.uc.quark.filedownloader;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import com.uc.quark.filedownloader.model.Priority;

public class FileDownloadTask extends DownloadTask {
    private static final AtomicInteger NEXT_ID = new AtomicInteger(1);

    final int id;
    final String url;
    final String path;
    final Map<String, String> headers = new HashMap<>();
    volatile long soFarBytes;
    volatile long totalBytes = -1;
    volatile byte status;
    volatile Throwable throwable;
    volatile String etag;
    volatile boolean paused;
    volatile long speed;
    private FileDownloadListener listener;
    private Priority priority = Priority.NORMAL;
    private Object tag;
    private boolean hidden;
    private int autoRetryTimes;

    public FileDownloadTask(String url, String path) {
        this.id = NEXT_ID.getAndIncrement();
        this.url = url;
        this.path = path;
    }

    @Override
    public int getId() {
        return id;
    }

    @Override
    public String getUrl() {
        return url;
    }

    @Override
    public String getPath() {
        return path;
    }

    public String getName() {
        int slash = path == null ? -1 : path.lastIndexOf('/');
        return slash >= 0 ? path.substring(slash + 1) : path;
    }

    @Override
    public long getSoFarBytes() {
        return soFarBytes;
    }

    @Override
    public long getTotalBytes() {
        return totalBytes;
    }

    public long getSpeed() {
        return speed;
    }

    public byte getStatus() {
        return status;
    }

    public Throwable getThrowable() {
        return throwable;
    }

    public Throwable getException() {
        return getThrowable();
    }

    /** The path of the finished file. */
    public String getTargetFilePath() {
        return getPath();
    }

    public String getEtag() {
        return etag;
    }

    public Object getTag() {
        return tag;
    }

    public FileDownloadTask setTag(Object tag) {
        this.tag = tag;
        return this;
    }

    public boolean isHidden() {
        return hidden;
    }

    public FileDownloadTask setHidden(boolean hidden) {
        this.hidden = hidden;
        return this;
    }

    public Priority getPriority() {
        return priority;
    }

    public FileDownloadTask setPriority(Priority priority) {
        if (priority != null) {
            this.priority = priority;
        }
        return this;
    }

    public FileDownloadTask addHeader(String name, String value) {
        headers.put(name, value);
        return this;
    }

    public int getAutoRetryTimes() {
        return autoRetryTimes;
    }

    public FileDownloadTask setAutoRetryTimes(int autoRetryTimes) {
        this.autoRetryTimes = Math.max(0, autoRetryTimes);
        return this;
    }

    public FileDownloadListener getListener() {
        return listener;
    }

    public FileDownloadTask setListener(FileDownloadListener listener) {
        this.listener = listener;
        return this;
    }

    /** Queues the download; returns the task id. */
    public int start() {
        FileDownloadTaskList.getInstance().add(this);
        FileDownloadController.getImpl().start(this);
        return id;
    }

    public boolean pause() {
        return FileDownloadController.getImpl().pause(id);
    }

    /** A handle kept in FileDownloadTaskList for a started task. */
    public static class TaskHandle {
        private final FileDownloadTask task;

        TaskHandle(FileDownloadTask task) {
            this.task = task;
        }

        public FileDownloadTask getTask() {
            return task;
        }

        public Object getTag() {
            return task.getTag();
        }

        public void setTag(Object tag) {
            task.setTag(tag);
        }
    }
}
