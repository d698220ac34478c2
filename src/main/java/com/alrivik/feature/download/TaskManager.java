package com.alrivik.feature.download;

import android.content.Context;
import android.net.ConnectivityManager;

import com.uc.quark.DownloadRequest;
import com.uc.quark.QuarkDownloadTask;
import com.uc.quark.QuarkDownloader;

import java.io.File;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import app.context2.AppContextHolder;
import app.download3.TaskStateListener;

/**
 * Runs download requests on the app's download engine ({@link QuarkDownloader}) and reports the
 * engine's state changes to each request's listener under the request's own id. All instances
 * share one table of running tasks, so any of them sees the tasks another one added.
 */
public class TaskManager {

    /** Engine state codes, as QuarkDownloadTask reports them. */
    private static final int STATE_PENDING = 1;
    private static final int STATE_CONNECTED = 3;
    private static final int STATE_PROGRESS = -5;
    private static final int STATE_PAUSED = -2;
    private static final int STATE_COMPLETED = -3;
    private static final int STATE_FAILED = -1;
    private static final int STATE_RETRY = 5;

    private static final Map<Integer, Running> RUNNING = new ConcurrentHashMap<>();

    /**
     * Starts the task. Returns its id, or -1 when the request is incomplete, a task with the same
     * id is already running, or the engine refused it.
     */
    public int addTask(DownloadTask2 task) {
        if (task == null) {
            return -1;
        }
        if (!task.allowMobile && isMetered()) {
            return -1;
        }
        Running running = new Running(task);
        if (RUNNING.putIfAbsent(task.getTaskId(), running) != null) {
            return -1;
        }
        DownloadRequest.Builder2 builder = DownloadRequest.newBuilder();
        builder.setUrl(task.url);
        builder.setFilePath(task.filePath);
        builder.setAllowResume(task.resume);
        builder.setPriority(toEnginePriority(task.priority));
        if (task.md5 != null) {
            builder.setMd5Key(task.md5);
        }
        if (task.referer != null) {
            builder.setReferrer(task.referer);
        }
        DownloadRequest request = builder.build();
        QuarkDownloadTask engineTask = request == null ? null : QuarkDownloader.getInstance().createTask(request);
        if (engineTask == null) {
            RUNNING.remove(task.getTaskId());
            return -1;
        }
        running.engineTask = engineTask;
        if (engineTask.isCompleted() && new File(task.filePath).exists()) {
            // The engine already holds this file: report it done without downloading again.
            RUNNING.remove(task.getTaskId(), running);
            if (task.listener != null) {
                task.listener.onSuccess(task.getTaskId(), task.filePath, task.md5);
            }
            return task.getTaskId();
        }
        engineTask.setStateListener(running);
        if (!engineTask.isRunning()) {
            engineTask.start();
        }
        return task.getTaskId();
    }

    /** The same as addTask, for callers that do not need the result. */
    public void enqueue(DownloadTask2 task) {
        addTask(task);
    }

    /** The same as addTask, for callers that do not need the result. */
    public void submit(DownloadTask2 task) {
        addTask(task);
    }

    public boolean containsTask(int taskId) {
        return RUNNING.containsKey(taskId);
    }

    /** Stops the task for good; its listener hears onCancel. Returns false if it is not running. */
    public boolean cancel(int taskId) {
        Running running = RUNNING.remove(taskId);
        if (running == null) {
            return false;
        }
        if (running.engineTask != null) {
            running.engineTask.cancel();
        }
        DownloadListener2 listener = running.task.listener;
        if (listener != null) {
            listener.onCancel(taskId);
        }
        return true;
    }

    /** Gives a running task a new priority; HIGH moves it ahead of the running limit. */
    public void setPriority(int taskId, Priority priority) {
        Running running = RUNNING.get(taskId);
        if (running == null || running.engineTask == null) {
            return;
        }
        QuarkDownloader.getInstance().r(running.engineTask.getId(),
                priority == Priority.HIGH ? com.uc.quark.filedownloader.model.Priority.URGENT : toEnginePriority(priority),
                null);
    }

    private static com.uc.quark.filedownloader.model.Priority toEnginePriority(Priority priority) {
        if (priority == Priority.HIGH) {
            return com.uc.quark.filedownloader.model.Priority.HIGH;
        }
        if (priority == Priority.LOW) {
            return com.uc.quark.filedownloader.model.Priority.LOW;
        }
        return com.uc.quark.filedownloader.model.Priority.NORMAL;
    }

    private static boolean isMetered() {
        Context context = AppContextHolder.getContext();
        if (context == null) {
            return false;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm != null && cm.isActiveNetworkMetered();
    }

    /** One running request and the engine task doing it; turns engine states into events. */
    private static final class Running implements TaskStateListener {
        final DownloadTask2 task;
        QuarkDownloadTask engineTask;
        boolean started;

        Running(DownloadTask2 task) {
            this.task = task;
        }

        @Override
        public void onStateChange(app.download3.DownloadTask2 engine, int state, long current, long total) {
            int id = task.getTaskId();
            DownloadListener2 listener = task.listener;
            if (RUNNING.get(id) != this) {
                return;
            }
            switch (state) {
                case STATE_PENDING:
                    break;
                case STATE_CONNECTED:
                    if (!started) {
                        started = true;
                        if (listener != null) listener.onStart(id, total > 0 ? total : -1);
                    }
                    break;
                case STATE_PROGRESS:
                    if (!started) {
                        started = true;
                        if (listener != null) listener.onStart(id, total > 0 ? total : -1);
                    }
                    if (listener != null) listener.onProgress(id, current, total);
                    break;
                case STATE_RETRY:
                    if (listener != null) listener.onRetry(id);
                    break;
                case STATE_PAUSED:
                    if (listener != null) listener.onPause(id);
                    break;
                case STATE_COMPLETED:
                    RUNNING.remove(id, this);
                    if (listener != null) listener.onSuccess(id, engine.getTargetPath(), task.md5);
                    break;
                case STATE_FAILED:
                    RUNNING.remove(id, this);
                    if (listener != null) {
                        int code = engine.getResponseCode() != 0 ? engine.getResponseCode() : engine.getErrorCode();
                        Throwable error = engine.getThrowable();
                        listener.onFail(id, code, error != null ? error.getMessage() : "download failed");
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
