package com.veltatix.net.server.download;

import android.net.Uri;
import android.text.TextUtils;

import com.veltatix.net.model.Progress;
import com.veltatix.net.request.base.Request;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import download.manager.DownloadListener2;
import download.manager.DownloadManager;
import transfer.ConditionResult;

/**
 * One download of the download engine: fetches the request's address into progress.folder /
 * progress.fileName on DownloadManager's executor, resuming a partly written file, and keeps its
 * Progress (status 0 none, 1 waiting, 2 loading, 3 paused, 4 error, 5 finished) in the download
 * store. Listeners, keyed by the caller, hear onStart when the fetch begins, onFinish(progress)
 * for each progress step, onProgress(file, progress) once when the file is complete (the listener
 * payload is the File) and onError when every try failed.
 */
public class DownloadTask implements Runnable, Comparable<DownloadTask> {

    private static final long NOTIFY_INTERVAL_MS = 300;

    public final Progress progress;
    public final Map<Object, DownloadListener2> listeners = new ConcurrentHashMap<>();
    private final Request<File, ? extends Request> request;
    /** Lower runs first when the executor's queue is full. */
    public int priority;

    public DownloadTask(String tag, Request<File, ? extends Request> request) {
        this.request = request;
        this.progress = new Progress();
        progress.tag = tag;
        progress.folder = DownloadManager.getInstance().getDownloadDir();
        progress.fileName = fileNameOf(request == null ? null : request.getUrl());
    }

    private static String fileNameOf(String url) {
        String name = null;
        if (!TextUtils.isEmpty(url)) {
            name = Uri.parse(url).getLastPathSegment();
        }
        return TextUtils.isEmpty(name) ? String.valueOf(System.currentTimeMillis()) : name;
    }

    /** Writes the task's progress to the download store. */
    public DownloadTask save() {
        ConditionResult.getInstance().replace(progress);
        return this;
    }

    /** Queues the download unless it is already waiting or running. */
    public void start() {
        if (progress.status == 1 || progress.status == 2) {
            return;
        }
        progress.status = 1;
        save();
        DownloadManager.getInstance().getDownloadStore().getExecutor().execute(this);
    }

    @Override
    public void run() {
        progress.status = 2;
        for (DownloadListener2 listener : listeners.values()) {
            listener.onStart(progress);
        }
        File file = new File(progress.folder, progress.fileName);
        int tries = (request == null ? 0 : request.getRetryCount()) + 1;
        boolean done = false;
        for (int i = 0; i < tries && !done; i++) {
            done = fetch(file);
        }
        progress.status = done ? 5 : 4;
        save();
        for (DownloadListener2 listener : listeners.values()) {
            if (done) {
                listener.onProgress(file, progress);
            } else {
                listener.onError(progress);
            }
        }
    }

    @SuppressWarnings("unchecked")
    private boolean fetch(File file) {
        if (request == null || TextUtils.isEmpty(request.getUrl())) {
            return false;
        }
        File dir = file.getParentFile();
        if (dir != null && !dir.exists() && !dir.mkdirs()) {
            return false;
        }
        long written = file.isFile() && file.length() == progress.currentSize ? progress.currentSize : 0;
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(request.getUrl()).openConnection();
            connection.setRequestMethod(request.getMethod());
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            if (written > 0) {
                connection.setRequestProperty("Range", "bytes=" + written + "-");
            }
            int code = connection.getResponseCode();
            boolean append = code == HttpURLConnection.HTTP_PARTIAL && written > 0;
            if (code != HttpURLConnection.HTTP_OK && !append) {
                return false;
            }
            if (!append) {
                written = 0;
            }
            long length = connection.getContentLength();
            progress.totalSize = length < 0 ? -1 : written + length;
            progress.currentSize = written;
            long lastNotify = 0;
            try (InputStream in = connection.getInputStream();
                 OutputStream out = new FileOutputStream(file, append)) {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                    progress.currentSize += read;
                    long now = System.currentTimeMillis();
                    if (now - lastNotify >= NOTIFY_INTERVAL_MS) {
                        lastNotify = now;
                        for (DownloadListener2 listener : listeners.values()) {
                            listener.onFinish(progress);
                        }
                    }
                }
            }
            if (progress.totalSize < 0) {
                progress.totalSize = progress.currentSize;
            }
            for (DownloadListener2 listener : listeners.values()) {
                listener.onFinish(progress);
            }
            return true;
        } catch (Exception e) {
            return false;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    @Override
    public int compareTo(DownloadTask other) {
        return Integer.compare(priority, other.priority);
    }
}
