/*
 * Keeps subscription targets as serialized TaskHolder objects in two files under the app's files
 * directory: reserved targets, and targets that became download tasks. saveSubscribeTask appends
 * to the reserved file. On a background thread, moveToDownloadTasks matches reserved targets to
 * delivered AppInfo by adspaceId, fills in download details, moves them into the download file and
 * rewrites the reserved file without them. The download list is held in memory after its first
 * load; saveDownloadTask replaces that list and removeDownloadTask edits it, and both write it
 * back to the file.
 */
package com.elravo.sdk.business.subscribe.helper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.elravo.baseutil.ThreadUtils2;
import com.elravo.baseutil.CacheUtils;
import com.elravo.sdk.business.engine.AdContext;
import com.elravo.sdk.business.subscribe.model.AppInfo;
import com.elravo.sdk.business.subscribe.model.SubscribeTarget;
import com.elravo.sdk.stats.wa.StatsReporter;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

public class SubscribeStorage {

    private static final String TAG = "SubscribeStorage";

    @NonNull
    private final AdContext engine;

    /**
     * Loaded lazily from the download task file; stays null until a load finds data or
     * saveDownloadTask sets it.
     */
    @Nullable
    private List<SubscribeTarget> cachedTasks;

    public SubscribeStorage(@NonNull AdContext engine) {
        this.engine = engine;
    }

    private String getStoragePath() {
        return engine.getAppContext().getFilesDir() + File.separator + "noah_ads"
                + File.separator + "noah_subscribe_storage_v1";
    }

    public String getDownloadTaskPath() {
        return engine.getAppContext().getFilesDir() + File.separator + "noah_ads"
                + File.separator + "noah_subscribe_download_task_v1";
    }

    @Nullable
    public List<SubscribeTarget> getStoredTasks() {
        return loadTasks(getStoragePath());
    }

    @Nullable
    public List<SubscribeTarget> getDownloadTasks() {
        // A null load result is not remembered, so the file is read again on the next call until
        // it holds data.
        if (cachedTasks == null) {
            cachedTasks = loadTasks(getDownloadTaskPath());
        }
        return cachedTasks;
    }

    public void removeDownloadTask(long adspaceId) {
        List<SubscribeTarget> storedTasks = getDownloadTasks();
        if (storedTasks == null || storedTasks.size() == 0) return;

        Iterator<SubscribeTarget> it = storedTasks.iterator();
        while (it.hasNext()) {
            SubscribeTarget item = it.next();
            if (item.adspaceId == adspaceId) {
                // Edits the cached list itself, so the in-memory view changes even if the write
                // below fails.
                it.remove(); // This modifies the storedTasks list
                break; // Exit the loop once the item is removed
            }
        }
        storedTasks.toString();
        // The file is rewritten even when no task matched, leaving its contents unchanged.
        TaskHolder taskHolder = new TaskHolder(storedTasks);
        CacheUtils.writeObject(getDownloadTaskPath(), taskHolder);
    }

    /**
     * 缓存预约信息
     */
    public boolean saveSubscribeTask(@Nullable final SubscribeTarget subscribeTarget) {
        // The save result is also sent to stats as 1 or 0 before it is returned.
        boolean succeeded = saveTaskToPath(subscribeTarget, getStoragePath());
        StatsReporter.statSubscribeSave(engine, succeeded ? 1 : 0);
        return succeeded;
    }

    /**
     * 缓存应用下载信息，并同步更新内存中的下载任务列表
     */
    private boolean saveDownloadTask(final SubscribeTarget subscribeTarget) {
        if (subscribeTarget == null) {
            return false;
        }
        subscribeTarget.toString();
        String path = getDownloadTaskPath();
        // A missing or unreadable file yields null and starts a new empty holder.
        TaskHolder taskHolder = (TaskHolder) CacheUtils.readObject(path);
        if (taskHolder == null) {
            taskHolder = new TaskHolder();
        }
        if (taskHolder.tasks == null) {
            taskHolder.tasks = new ArrayList<>();
        }
        subscribeTarget.saveTime = System.currentTimeMillis();
        // Removing before adding keeps a single entry per equal target and moves it to the end of
        // the list.
        taskHolder.tasks.remove(subscribeTarget);
        taskHolder.tasks.add(subscribeTarget);
        // The cache becomes the file's list plus the new target, replacing any earlier in-memory
        // edits.
        cachedTasks = taskHolder.tasks;
        cachedTasks.toString();
        return CacheUtils.writeObject(path, taskHolder);
    }

    @Nullable
    private List<SubscribeTarget> loadTasks(String path) {
        TaskHolder taskHolder = (TaskHolder) CacheUtils.readObject(path);
        return taskHolder == null ? null : taskHolder.tasks;
    }

    private boolean saveTaskToPath(@Nullable final SubscribeTarget subscribeTarget, String path) {
        if (subscribeTarget == null) {
            return false;
        }
        subscribeTarget.toString();
        TaskHolder taskHolder = (TaskHolder) CacheUtils.readObject(path);
        if (taskHolder == null) {
            taskHolder = new TaskHolder();
        }
        if (taskHolder.tasks == null) {
            // collection 首先生成一个空的集合
            taskHolder.tasks = new ArrayList<>();
        }
        subscribeTarget.saveTime = System.currentTimeMillis();
        // 移除重复项后重新添加
        taskHolder.tasks.remove(subscribeTarget);
        // 添加到缓存
        taskHolder.tasks.add(subscribeTarget);
        taskHolder.tasks.toString();
        return CacheUtils.writeObject(path, taskHolder);
    }

    /**
     * Serializable wrapper, so each file holds one object whose list may be null.
     */
    private static class TaskHolder implements Serializable {
        public List<SubscribeTarget> tasks;

        public TaskHolder() {
        }

        public TaskHolder(List<SubscribeTarget> tasks) {
            this.tasks = tasks;
        }
    }

    /**
     * 将本地缓存中与应用列表匹配的预约信息更新后转为下载任务，并从预约缓存中移除
     */
    public void moveToDownloadTasks(@NonNull final List<AppInfo> appList, final SubscribeController.TaskCallback callback) {
        // Runs off the caller's thread; the callback below is invoked on that background thread.
        ThreadUtils2.execute(3, new Runnable() {
            @Override
            public void run() {
                Objects.toString(appList);
                // 查询所有的缓存
                List<SubscribeTarget> subscribeTarget = getStoredTasks();
                // 如果appInfo列表为空 或者subscribeTask列表为空，直接返回
                if (subscribeTarget == null || subscribeTarget.size() == 0 || appList.size() == 0) {
                    return;
                }
                // 查询所有预约ID 在app列表中的预约信息
                Iterator<SubscribeTarget> tasks = subscribeTarget.iterator();
                while (tasks.hasNext()) {
                    SubscribeTarget target = tasks.next();
                    for (AppInfo item : appList) {
                        // Each target is matched to the first app with the same adspaceId, then
                        // moved: saved as a download task, reported, and removed from the reserved
                        // list.
                        if (target.adspaceId == item.adspaceId) {
                            // 更新信息
                            target.appName = item.appName;
                            target.downloadUrl = item.downloadUrl;
                            target.validDays = item.validDays;
                            target.packageName = item.packageName;
                            saveDownloadTask(target);
                            if (callback != null) {
                                callback.onTaskComplete(target.adspaceId);
                            }
                            // Remove the item from subscribeTasks using the iterator to avoid ConcurrentModificationException
                            tasks.remove();
                            break;
                        }
                    }
                }
                subscribeTarget.toString();
                // 更新缓存
                TaskHolder taskHolder = new TaskHolder(subscribeTarget);
                CacheUtils.writeObject(getStoragePath(), taskHolder);
            }
        });
    }
}
