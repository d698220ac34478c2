/*
 * Queues M3U8-to-MP4 conversions and runs them one at a time, persisting finished ones. Tasks
 * enter an in-memory list through addTask or addTasks. startNextTask picks the earliest-created
 * task only while no conversion is running, records its ID in taskIds, and hands it to
 * M3U8ConvertHelper. The success and error callbacks clear both collections under the manager's
 * lock, notify TaskListener watchers, report stats and call startNextTask again, so the queue
 * drains itself. Successful tasks are written to TaskStore, which the query methods read.
 */
package app.m3u8.convert;

import app.context2.Logger2;
import app.eventbus.EventWatcher;
import app.eventbus.WatcherRegistry;
import app.fileio2.FileUtils2;
import app.file2.FileUtils3;
import app.dranorio.DranoRioReporter;
import app.util5.StringUtils2;
import com.uc.sdk.ulog.ULog;
import com.alrivik.config.PathConfig;
import com.alrivik.feature.m3u8tomp4.model.dao.ConvertTask;
import com.alrivik.feature.m3u8tomp4.util.M3U8ConvertHelper;
import com.alrivik.feature.m3u8tomp4.util.M3U8Util;
import com.ucweb.common.util.thread.ThreadManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Manages a queue of M3U8-to-MP4 conversion tasks.
 * Handles task scheduling, execution, and persistence.
 */
public class M3U8ConvertTaskManager {

    /**
     * Queued tasks, including the one being converted, which stays here until its callback removes
     * it.
     */
    private final List<ConvertTask> tasks = new ArrayList<>();
    /**
     * IDs of conversions in progress; startNextTask adds one only when this set is empty, so it
     * holds zero or one ID.
     */
    private final Set<Long> taskIds = new HashSet<>();
    private final TaskStore dao;

    /**
     * Watchers registered with WatcherRegistry get these calls through its proxy; onProgress and
     * onFinished come from the conversion callbacks.
     */
    public interface TaskListener extends EventWatcher {
        void onAdded(ConvertTask task);
        void onProgress(ConvertTask task, int progress);
        void onFinished(ConvertTask task, boolean success, int errorCode);
    }

    /**
     * The JVM creates the instance on first access to this holder class, giving lazy, thread-safe
     * creation without locking in getInstance.
     */
    private static class InstanceHolder {
        private static final M3U8ConvertTaskManager instance = new M3U8ConvertTaskManager(null);
        static M3U8ConvertTaskManager get() { return instance; }
    }

    public static M3U8ConvertTaskManager getInstance() {
        return InstanceHolder.get();
    }

    /**
     * The token is not read; opening the store here means the first getInstance call opens the
     * database.
     */
    M3U8ConvertTaskManager(ConstructorToken token) {
        dao = new TaskStore();
    }

    /**
     * A task whose ID is already converting or already queued is ignored, so repeated adds are
     * no-ops. Otherwise the task is appended and announced, and with autoStart it starts at once
     * if nothing is running; result travels with the started conversion into its stats and into
     * the next start.
     */
    public synchronized void addTask(ConvertTask task, boolean autoStart, M3U8Util.CleanResult result) {
        Logger2.i(task);
        task.getId();
        if (taskIds.contains(task.getId())) return;
        for (ConvertTask t : tasks) {
            if (t.getId().equals(task.getId())) return;
        }
        tasks.add(task);
        WatcherRegistry.getProxy(TaskListener.class).onAdded(task);
        DranoRioReporter.statConvertAdd(task);
        if (autoStart) {
            startNextTask(result);
        }
    }

    /**
     * Adds every task with autoStart off and then starts the queue once, so a batch triggers a
     * single startNextTask call.
     */
    public static void addTasks(M3U8ConvertTaskManager manager, List newTasks, M3U8Util.CleanResult cleanResult) {
        for (ConvertTask task : (List<ConvertTask>) newTasks) {
            manager.addTask(task, false, cleanResult);
        }
        manager.startNextTask(cleanResult);
    }

    /**
     * Does nothing while a conversion runs or when the queue is empty.
     */
    private synchronized void startNextTask(M3U8Util.CleanResult result) {
        if (taskIds.isEmpty()) {
            ConvertTask task;
            if (tasks.isEmpty()) {
                task = null;
            } else {
                // Earliest created task goes first
                Collections.sort(tasks, new TaskIdComparator(this));
                task = tasks.get(0);
            }
            if (task != null) {
                // Local task object for the lambda/anonymous class
                final ConvertTask localTask = task;
                DranoRioReporter.statConvertStart(localTask);
                final long startTime = System.currentTimeMillis();
                // Recording the ID before calling convert blocks further starts until a callback
                // removes it.
                taskIds.add(localTask.getId());
                M3U8ConvertHelper.convert(localTask, new M3U8ConvertHelper.ConvertCallback() {
                    @Override
                    public void onProgress(int progress) {
                        WatcherRegistry.getProxy(TaskListener.class).onProgress(localTask, progress);
                    }

                    @Override
                    public void onSuccess(int bytesWritten) {
                        ConvertTask task = localTask;
                        ULog.i("M3U8ConvertTaskManager", "convertM3U8ToMp4  onSuccess taskId=" + task.getId());
                        synchronized (M3U8ConvertTaskManager.this) {
                            taskIds.remove(task.getId());
                            tasks.remove(task);
                        }
                        String outputPath = M3U8ConvertHelper.buildTempOutputPath(task);
                        String safeName = FileUtils3.getNameWithoutExtension(task.getSourceFilePath());
                        final String filePath = PathConfig.getDownloadRootPath() + File.separator + safeName + ".mp4";
                        // An existing file at the target path is deleted first, so the renamed
                        // temporary output can take its place.
                        if (FileUtils3.isExistingPath(filePath)) {
                            FileUtils3.deletePath(filePath);
                        }
                        FileUtils3.renameFile(new File(outputPath), filePath);
                        task.setTitle(FileUtils3.getBaseName(filePath));
                        task.setOutputFilePath(filePath);
                        task.setThumbnail("");
                        // Status "4" marks success; TaskStore.queryFinished returns tasks whose
                        // status is "4" or "5".
                        task.setConvertStatus(String.valueOf(4));
                        dao.insert(task);
                        WatcherRegistry.getProxy(TaskListener.class).onFinished(task, true, 0);
                        long duration = System.currentTimeMillis() - startTime;
                        DranoRioReporter.statConvertSuccess(task, duration, bytesWritten, result.proceed, result.bytes);
                        // Chains to the next queued task with the same clean result.
                        M3U8ConvertTaskManager.startNextFromTask(M3U8ConvertTaskManager.this, result);
                    }

                    @Override
                    public void onError(int errorCode, String errorMsg, int extraCode) {
                        ConvertTask task = localTask;
                        synchronized (M3U8ConvertTaskManager.this) {
                            taskIds.remove(task.getId());
                            tasks.remove(task);
                        }
                        ULog.e("M3U8ConvertTaskManager", "convertM3U8ToMp4 onFail taskId=" + task.getId() + " code=" + errorCode + ", msg=" + errorMsg);
                        WatcherRegistry.getProxy(TaskListener.class).onFinished(task, false, errorCode);
                        ConvertFailTask failTask = new ConvertFailTask(task, errorCode, errorMsg, extraCode, result);
                        // On the main thread the report is handed to ThreadManager.post; on any
                        // other thread it runs inline before the next task starts.
                        if (ThreadManager.isMainThread()) {
                            ThreadManager.post(failTask);
                        } else {
                            failTask.run();
                        }
                        M3U8ConvertTaskManager.startNextFromTask(M3U8ConvertTaskManager.this, result);
                    }
                });
            }
        }
    }

    /**
     * Package-level accessors to the manager's internals; the callbacks restart the queue through
     * startNextFromTask.
     */
    static List tasksOf(M3U8ConvertTaskManager m) { return m.tasks; }
    static TaskStore daoOf(M3U8ConvertTaskManager m) { return m.dao; }
    static Set taskIdsOf(M3U8ConvertTaskManager m) { return m.taskIds; }
    static void startNextFromTask(M3U8ConvertTaskManager m, M3U8Util.CleanResult r) { m.startNextTask(r); }

    // --- Query methods ---

    public void deleteTask(Long taskId) { dao.delete(taskId); }

    /**
     * Includes the running task, which stays in tasks until its callback fires.
     */
    public boolean hasPendingTasks() { return !tasks.isEmpty(); }

    /**
     * Returns the stored status parsed as an int with fallback 0, and returns 0 when the record is
     * missing or its output file no longer exists. For example, a successful task has status "4"
     * and yields 4 while its file is present.
     */
    public int getProgress(Long taskId) {
        ConvertTask task = dao.queryById(taskId);
        return task != null && FileUtils2.exists(task.getOutputFilePath())
                ? StringUtils2.parseIntOrDefault(task.getConvertStatus(), 0) : 0;
    }

    /**
     * Stores the progress in the status field as a decimal string; unknown IDs are ignored.
     */
    public void updateStatus(Long taskId, int progress) {
        ConvertTask task = dao.queryById(taskId);
        if (task != null) {
            task.setConvertStatus(String.valueOf(progress));
            dao.update(task);
        }
    }

    public void updateResult(long taskId, String title, String outputPath) {
        Long id = taskId;
        ConvertTask task = dao.queryById(id);
        if (task != null) {
            task.setOutputFilePath(outputPath);
            task.setTitle(title);
            dao.update(task);
        }
    }

    public List<ConvertTask> getHistory() { return dao.queryFinished(); }

    /**
     * Reads the history of the singleton, not of this instance; a null or empty list gives false.
     */
    public boolean hasHistory() {
        List<ConvertTask> history = getInstance().getHistory();
        return history != null && !history.isEmpty();
    }
}
