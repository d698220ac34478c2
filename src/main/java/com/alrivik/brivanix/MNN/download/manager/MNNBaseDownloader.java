/*
 * Downloads models and fans results out to every listener that asked for the same file. addTask
 * derives an id from url plus name, records the task and its listener, and either hands a new task
 * to the subclass's startTask or raises the priority of one already running. The subclass reports
 * back through notifyProgress and completeTask. completeTask sends the result through
 * MNNDownloadManager.onDownloadFinished when a context is set, and notifyComplete then removes the
 * task and its listeners. Both maps are read and changed together under a lock on tasksById.
 */
package com.alrivik.brivanix.MNN.download.manager;

import android.util.Log;

import androidx.annotation.NonNull;

import app.brivanix.download.DownloadCallbackHolder;

import app.context2.Logger2;

import com.alrivik.feature.download.DownloadConstants;
import com.alrivik.feature.download.QuarkTaskManager;
import com.alrivik.feature.download.TaskManager;
import com.ucweb.common.util.thread.ThreadManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ConcurrentHashMap;

// 模型下载器
public abstract class MNNBaseDownloader implements Downloader {
    /**
     * Every listener waiting on a task id, including listeners added after the download started.
     */
    private final ConcurrentHashMap<Integer, List<DownloadListener2>> listenersByTaskId = new ConcurrentHashMap<>();

    // 竞态点
    private final ConcurrentHashMap<Integer, DownloadTask2> tasksById = new ConcurrentHashMap<>();
    /**
     * Final files are placed here as name_id, e.g. baseDir "/m", name "hand", id 42 give
     * "/m/hand_42".
     */
    protected final String baseDir;
    protected final String tempDir;
    // leave null, if disjoint download manager with BrivaNix
    private DownloadContext context;

    /**
     * Equality and hash use the id alone, so two tasks for the same url and name are equal
     * whatever their other fields hold.
     */
    static class DownloadTask2 {
        // for hash | equal
        public DownloadTask2(int id) {
            this.id = id;
        }

        int id;
        String name;
        String url;
        @Priority int priority;
        String filePath;
        String tempPath;
        long totalBytes;
        /** When the download was handed to the download manager (ms), for the duration stat. */
        long startTime;
        final HashMap<String, String> extras = new HashMap<>();

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            DownloadTask2 that = (DownloadTask2) o;
            return id == that.id;
        }

        @Override
        public int hashCode() {
            return id;
        }
    }

    static class DownloadResult {
        boolean success;
        String code;
        String message;
        final HashMap<String, String> params = new HashMap<>();

        /**
         * message gets the formatted text, but dl_msg keeps the raw template, e.g. ("code %d", 5)
         * gives message "code 5" and dl_msg "code %d".
         */
        public DownloadResult withMessage(String msg, Object... args) {
            if (args == null || args.length == 0) {
                this.message = msg;
            } else {
                this.message = String.format(Locale.CHINA, msg, args);
            }
            params.put("dl_msg", msg);
            return this;
        }
    }

    public MNNBaseDownloader(@NonNull String baseDir, @NonNull String tempDir) {
        this.baseDir = baseDir;
        this.tempDir = tempDir;
    }

    // 需要实现类提供
    public abstract void startTask(DownloadTask2 task);

    /**
     * Depends only on the concatenated string, so repeated calls with the same url and name land
     * on one task and one file path.
     */
    protected int makeTaskId(@NonNull String url, @NonNull String name) {
        return (url + name).hashCode();
    }

    protected final DownloadTask2 getTask(int id) {
        return tasksById.get(id);
    }

    protected final void notifyProgress(Integer taskId, int percent) {
        List<DownloadListener2> localCallBacks;
        // The listener list is copied under the lock, so callbacks run outside it and an addTask
        // running alongside cannot change the list being iterated.
        synchronized (tasksById) {
            List<DownloadListener2> registered = listenersByTaskId.get(taskId);
            localCallBacks = registered == null ? null : new ArrayList<>(registered);
        }
        if (localCallBacks != null) {
            for (DownloadListener2 cb : localCallBacks) {
                cb.onProgress(percent);
            }
        }
    }

    protected final void completeTask(Integer taskId, DownloadResult result) {
        DownloadTask2 task;
        synchronized (tasksById) {
            task = tasksById.get(taskId);
        }
        if (task == null) {
            // will not reach here?
            Logger2.reportError();
        }

        if (context != null && task != null) {
            // context must be a DownloadCallbackHolder or the cast fails; listeners are told only
            // when the manager invokes the callback, with the result it passes on.
            MNNDownloadManager.onDownloadFinished(((DownloadCallbackHolder) context).manager, task, result, downloadResult -> notifyComplete(taskId, downloadResult));
        } else {
            notifyComplete(taskId, result);
        }
    }

    private void notifyComplete(Integer taskId, DownloadResult result) {
        DownloadTask2 task;
        List<DownloadListener2> localCallBacks;
        synchronized (tasksById) {
            // Removing task and listeners in one locked step means a later addTask for the same id
            // starts a fresh download instead of joining this one.
            task = tasksById.remove(taskId);
            localCallBacks = listenersByTaskId.remove(taskId);
        }
        if (task == null) {
            Logger2.reportError();
        }
        if (localCallBacks != null) {
            for (DownloadListener2 cb : localCallBacks) {
                cb.onComplete(task, result);
            }
        }
    }

    public final void setContext(DownloadContext context) {
        this.context = context;
    }

    public final void addTask(
            @NonNull String url,
            @Priority int priority,
            @NonNull String name,
            DownloadListener2 cb
    ) {
        int id = makeTaskId(url, name);
        DownloadTask2 task = new DownloadTask2(id);
        task.name = name;

        boolean downloadNotStart;
        boolean priorityUpgrade = false;
        // The check for an existing task and the insert share this lock, so only one caller for an
        // id sees downloadNotStart and starts the download.
        synchronized (tasksById) {
            task.filePath = baseDir + '/' + name + '_' + makeTaskId(url, name);
            task.tempPath = tempDir + '/' + name + '_' + makeTaskId(url, name);
            task.url = url;
            task.priority = priority;

            if (cb != null) {
                List<DownloadListener2> localCallBacks = listenersByTaskId.get(task.id);
                if (localCallBacks == null) {
                    localCallBacks = new ArrayList<>();
                    listenersByTaskId.put(task.id, localCallBacks);
                }
                // Registered even when the task is already running, so this caller still gets that
                // download's progress and completion.
                localCallBacks.add(cb);
            }

            downloadNotStart = !tasksById.containsKey(task.id);
            if (downloadNotStart) {
                tasksById.putIfAbsent(task.id, task);
            } else {
                DownloadTask2 oldTask = tasksById.get(task.id);
                // Priority only ever goes up; a lower or equal request leaves the running task
                // unchanged.
                if (oldTask.priority < task.priority) {
                    oldTask.priority = task.priority;
                    priorityUpgrade = true;
                }
            }
        }
        if (downloadNotStart) {
            String logMsg = String.format(
                    Locale.CHINA,
                    "%s (id:%d) start download %s",
                    task.name,
                    task.id,
                    task.url
            );
            // Called outside the lock, so the subclass may take time or call back into this class.
            startTask(task);
        } else if (priorityUpgrade) {
            // 同步更新下载任务的优先级
            String logMsg = String.format(
                    Locale.CHINA,
                    "%s (id:%d) update download priority to %d (%s)",
                    task.name,
                    task.id,
                    task.priority,
                    task.url
            );
            // The running download's priority is changed on a ThreadManager thread, mapping HIGH
            // and LOW directly and any other value, e.g. 7, to NORMAL.
            ThreadManager.r(0, new Runnable() {
                @Override
                public void run() {

                    TaskManager taskManager = DownloadConstants.getInstance().getTaskManager();
                    ((QuarkTaskManager) taskManager).setPriority(
                            task.id,
                            task.priority == Priority.HIGH ? com.alrivik.feature.download.Priority.HIGH : (task.priority == Priority.LOW ? com.alrivik.feature.download.Priority.LOW : com.alrivik.feature.download.Priority.NORMAL)
                    );
                }
            });

        } else {
            String logMsg = String.format(
                    Locale.CHINA,
                    "%s (id:%d) has trigger downloaded , not download again %s",
                    task.name,
                    task.id,
                    task.url
            );
            // Same or lower priority for a running task: only logged, and the new listener waits
            // on the existing download.
            Log.e("model_downloader", logMsg);
        }
    }
}
