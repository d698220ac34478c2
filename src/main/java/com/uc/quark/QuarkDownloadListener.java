/*
 * Process-wide hub (getInstance) that turns low-level file-download callbacks into task state
 * changes. getFileDownloadListener lazily builds one DownloadStatusListener whose callbacks report
 * through dispatchState with a state code and byte counts, and several also send notifyUpdate to
 * the DownloadEventDispatcher unless shouldSkipCallback holds. dispatchState, under lock, updates
 * the DownloadTask kept as the download's tag and calls the task's own state listener. It then
 * calls the registered listeners when a config switch allows it, and finally the global listener.
 * Removal is deferred: removeListener only marks a listener, which leaves the list during a
 * dispatch or in cleanupTask.
 */
package com.uc.quark;

import android.media.MediaScannerConnection;
import android.text.TextUtils;

import com.uc.quark.filedownloader.FileDownloadListener;
import com.uc.quark.filedownloader.FileDownloadTask;
import com.uc.quark.filedownloader.FileDownloadTaskList;
import com.uc.quark.utils.QuarkThreadManager;
import com.uc.sdk.cms.CMSService;

import app.download3.ApplicationContextHolder;
import app.download3.DownloadListener2;
import downloadapi.DownloadTask;
import app.download3.TaskStateListener;
import download.listener.DownloadStatusListener;
import fileutil.FileNameUtils;

import java.util.ArrayList;
import java.util.ConcurrentModificationException;
import java.util.Iterator;
import java.util.List;

/**
 * 夸克下载监听器，封装了监听状态监听器，状态为各种状态：待下载，下载中，失败，成功，暂停
 *
 */
public class QuarkDownloadListener {
    /**
     * Guards listeners and pendingRemovals in the add and remove methods, cleanupTask and
     * dispatchState.
     */
    private final Object lock = new Object();
    private final ArrayList<TaskStateListener> listeners = new ArrayList<>();
    /**
     * Listeners marked by removeListener; they stay in listeners until a dispatch or cleanupTask
     * drops them.
     */
    private final ArrayList<TaskStateListener> pendingRemovals = new ArrayList<>();
    /**
     * StateListeners in registration order without duplicates; this class only stores them and
     * hands out the live list.
     */
    private final ArrayList<StateListener> taskListeners = new ArrayList<>();
    // Drops listeners that were marked for removal
    private final Runnable cleanupTask = new Runnable() {
        @Override
        public void run() {
            // Runs on a thread-manager thread, so it takes the same lock as dispatchState and the
            // add and remove methods.
            synchronized (QuarkDownloadListener.this.lock) {
                Iterator<TaskStateListener> iterator = QuarkDownloadListener.this.listeners.iterator();
                while (iterator.hasNext()) {
                    TaskStateListener listener = iterator.next();
                    // Only marks whose listener is still registered are consumed here; any other
                    // mark stays.
                    if (QuarkDownloadListener.this.pendingRemovals.contains(listener)) {
                        iterator.remove();
                        QuarkDownloadListener.this.pendingRemovals.remove(listener);
                    }
                }
            }
        }
    };
    private com.uc.quark.filedownloader.FileDownloadListener fileDownloadListener;
    /**
     * Gets every state dispatched for a tagged download, after the other listeners and whatever
     * the callback switch says.
     */
    private TaskStateListener globalListener;
    /**
     * Told of each failure and each finished .apk download that is not skipped.
     */
    private DownloadListener2 errorListener;

    QuarkDownloadListener() {
    }

    public static QuarkDownloadListener getInstance() {
        return QuarkDownloadListener.InstanceHolder.INSTANCE;
    }

    /**
     * Adding a listener that is marked for removal clears the mark, so it stays; adding it twice
     * keeps one entry.
     */
    public void addListener(TaskStateListener listener) {
        synchronized (this.lock) {
            if (!this.listeners.contains(listener)) {
                this.listeners.add(listener);
            }

            if (this.pendingRemovals.contains(listener)) {
                this.pendingRemovals.remove(listener);
            }

        }
    }

    /**
     * The live list, not a copy: callers see and change it directly.
     */
    public List<StateListener> getTaskListeners() {
        return this.taskListeners;
    }

    public com.uc.quark.filedownloader.FileDownloadListener getFileDownloadListener() {
        // Built on the first call and reused afterwards, so every download reports through this
        // one listener object.
        if (this.fileDownloadListener == null) {
            this.fileDownloadListener =
                new DownloadStatusListener() {
                    @Override
                    protected void onStarted(FileDownloadTask task) {
                    }

                    @Override
                    protected void onCompleted(FileDownloadTask task) {

                        // Listeners hear the state first, then the dispatcher; the media scan
                        // below runs even for skipped downloads.
                        QuarkDownloadListener.dispatchState(
                                QuarkDownloadListener.this,
                            task,
                            -3,
                            task.getSoFarBytes(),
                            task.getTotalBytes(),
                            1);

                        // Skipped (hidden or untagged) downloads still reach dispatchState above,
                        // but not the dispatcher or the error listener.
                        if (!QuarkDownloadListener.shouldSkipCallback(task)) {
                            DownloadEventDispatcher.DispatcherHolder.INSTANCE
                                .notifyUpdate(-3, task);
                            // Only a finished download whose task file name has the extension
                            // "apk" reaches onTaskFinished.
                            if ((task.getTag() instanceof DownloadTask)
                                && TextUtils.equals(
                                    FileNameUtils.getExtension(((DownloadTask)task.getTag()).getFileName()),
                                    "apk")) {
                                if (QuarkDownloadListener.this.errorListener != null) {
                                    QuarkDownloadListener.this.errorListener.onTaskFinished(
                                        (DownloadTask)task.getTag());
                                }
                            }
                        }
                        if (!TextUtils.isEmpty(task.getPath())) {
                            // Asks the platform media scanner to index the finished file so other
                            // apps can see it.
                            MediaScannerConnection.scanFile(
                                ApplicationContextHolder.getContext(), new String[]{task.getPath()},
                                null, null);
                        }
                    }

                    @Override
                    protected void onFailed(FileDownloadTask task, Throwable e) {
                        QuarkDownloadListener.dispatchState(
                                QuarkDownloadListener.this,
                            task,
                            -1,
                            task.getSoFarBytes(),
                            task.getTotalBytes(),
                            1);
                        if (!QuarkDownloadListener.shouldSkipCallback(task)) {
                            DownloadEventDispatcher.DispatcherHolder.INSTANCE
                                .notifyUpdate(-1, task);
                            if (QuarkDownloadListener.this.errorListener != null) {
                                QuarkDownloadListener.this.errorListener.onError(task, e);
                            }
                        }
                    }

                    @Override
                    protected void onSegmentPending(FileDownloadTask task, int segmentTotal, int segmentId) {

                    }

                    @Override
                    protected void onSegmentStarted(FileDownloadTask task, int segmentTotal, int segmentId) {
                    }

                    @Override
                    protected void onSegmentProgress(FileDownloadTask task, int segmentTotal,
                                                  int segmentId) {
                    }

                    @Override
                    protected void onAutoRetry(FileDownloadTask task, boolean autoRetry,
                                                  int times) {
                        // Passes the retry count as retryTimes; dispatchState stores it on the
                        // task only for state 7.
                        QuarkDownloadListener.dispatchState(
                                QuarkDownloadListener.this,
                            task,
                            7,
                            task.getSoFarBytes(),
                            task.getTotalBytes(),
                            times);
                    }

                    @Override
                    protected void onSegmentCompleted(FileDownloadTask task, int segmentTotal,
                                                     int segmentId) {
                    }

                    @Override
                    protected void onSegmentError(FileDownloadTask task, Throwable e, int oldSoFarBytes,
                                          int totalSoFarBytes) {
                    }

                    @Override
                    protected void onWarn(FileDownloadTask task) {
                        QuarkDownloadListener.dispatchState(
                                QuarkDownloadListener.this,
                            task,
                            -4,
                            task.getSoFarBytes(),
                            task.getTotalBytes(),
                            1);
                        if (!QuarkDownloadListener.shouldSkipCallback(task)) {
                            DownloadEventDispatcher.DispatcherHolder.INSTANCE
                                .notifyUpdate(-4, task);
                        }
                    }

                    @Override
                    protected void onProgress(FileDownloadTask task, long current,
                                              long total) {
                        QuarkDownloadListener.dispatchState(
                                QuarkDownloadListener.this,
                            task,
                            -5,
                            task.getSoFarBytes(),
                            task.getTotalBytes(),
                            1);
                        if (!QuarkDownloadListener.shouldSkipCallback(task)) {
                            DownloadEventDispatcher.DispatcherHolder.INSTANCE
                                .notifyUpdate(-5, task);
                        }
                    }

                    @Override
                    protected void onPaused(FileDownloadTask task, long current,
                                            long total) {
                        // Here the dispatcher hears before the listeners. Listeners get the pause
                        // only when a byte count is known: a pause at 0 of 0 bytes is not
                        // dispatched.
                        if (!QuarkDownloadListener.shouldSkipCallback(task)) {
                            DownloadEventDispatcher.DispatcherHolder.INSTANCE
                                .notifyUpdate(-2, task);
                        }
                        if (total > 0 || current > 0) {
                            QuarkDownloadListener.dispatchState(
                                    QuarkDownloadListener.this,
                                task,
                                -2,
                                current,
                                total,
                                1);
                        }
                    }

                    @Override
                    protected void onPending(FileDownloadTask task, long current,
                                             long total) {
                        // The trailing 0 is unused, since dispatchState reads retryTimes only for
                        // state 7.
                        QuarkDownloadListener.dispatchState(
                                QuarkDownloadListener.this,
                            task,
                            1,
                            current,
                            total,
                            0);
                        if (!QuarkDownloadListener.shouldSkipCallback(task)) {
                            DownloadEventDispatcher.DispatcherHolder.INSTANCE
                                .notifyUpdate(1, task);
                        }
                    }

                    // Synchronized on the one shared listener object, so concurrent connect
                    // callbacks tag downloads one at a time.
                    @Override
                    protected synchronized void onConnected(
                        FileDownloadTask task, long current, long total) {
                        // An untagged download is matched by id against the hidden or the visible
                        // task list, by its own hidden flag. A match becomes the tag of both the
                        // download and its handle, and only then is state 3 dispatched. This path
                        // sends no notifyUpdate, and without a match nothing is dispatched.
                        if (task.getTag() == null) {
                            List<DownloadTask> tasks;
                            if (task.isHidden()) {
                                tasks =
                                        QuarkDownloader.Holder.INSTANCE.getHiddenTasks();
                            } else {
                                tasks =
                                        QuarkDownloader.Holder.INSTANCE.getTasks();
                            }

                            // If the list changes during the scan, the search is abandoned
                            // silently and the download stays untagged here.
                            try {
                                Iterator<DownloadTask> iterator =
                                    tasks.iterator();

                                while (iterator.hasNext()) {
                                    DownloadTask downloadTask = iterator.next();
                                    if (downloadTask.getId() == task.getId()) {
                                        // The matched task takes the download's hidden flag before
                                        // it becomes the tag.
                                        downloadTask.setHidden(task.isHidden());
                                        task.setTag(downloadTask);
                                        FileDownloadTask.TaskHandle handle =
                                                FileDownloadTaskList.getInstance().get(downloadTask.getId());
                                        if (handle != null) {
                                            handle.setTag(downloadTask);
                                        }

                                        QuarkDownloadListener.dispatchState(
                                                QuarkDownloadListener.this, task, 3, current, total, 1);
                                        break;
                                    }
                                }
                            } catch (ConcurrentModificationException ignored) {
                            }
                        } else {
                            // A tagged download dispatches state 3, then notifies the dispatcher
                            // unless skipped.
                            QuarkDownloadListener.dispatchState(
                                    QuarkDownloadListener.this, task, 3, current, total, 1);
                            if (!QuarkDownloadListener.shouldSkipCallback(task)) {
                                DownloadEventDispatcher.DispatcherHolder.INSTANCE
                                    .notifyUpdate(3, task);
                            }
                        }

                    }

                    @Override
                    protected void onRetry(
                            FileDownloadTask task,
                            Throwable ex,
                        int retryingTimes,
                        long soFarBytes
                    ) {
                        // Retry and block-complete only dispatch and send no notifyUpdate; for
                        // state 5 the exception is copied to the task only when it has its own
                        // listener.
                        QuarkDownloadListener.dispatchState(
                                QuarkDownloadListener.this, task, 5,
                            task.getSoFarBytes(), task.getTotalBytes(), 1);
                    }

                    @Override
                    protected void onBlockComplete(
                            FileDownloadTask task,
                        long soFarBytes,
                        long totalBytes
                        ) {
                        QuarkDownloadListener.dispatchState(
                            QuarkDownloadListener.this, task, 6,
                                task.getSoFarBytes(), task.getTotalBytes(), 1);
                    }

                };
        }

           return this.fileDownloadListener;
           }

    static void dispatchState(
            QuarkDownloadListener listener, FileDownloadTask task, int state, long currentBytes,
            long totalBytes, int retryTimes) {
        // Downloads whose tag is not a DownloadTask are ignored. The task always gets the target
        // path; speed, retry count and throwable are copied before the listener calls that need
        // them.
        synchronized (listener.lock) {
            if (task.getTag() instanceof DownloadTask) {
                TaskStateListener downloadTaskStateListener =
                        ((DownloadTask) task.getTag()).getStateListener();
                DownloadTask downloadTask =
                        (DownloadTask) task.getTag();
                downloadTask.setTargetPath(task.getTargetFilePath());
                boolean isCallback = false;
                if (downloadTaskStateListener != null) {
                    downloadTask.setSpeed(task.getSpeed());
                    // State 7 carries the retry count; states -1 and 5 carry the download's
                    // exception.
                    if (state == 7) {
                        downloadTask.setRetryTimes(retryTimes);
                    }
                    if (state == -1) {
                        downloadTask.setThrowable(task.getException());
                    }

                    if (state == 5) {
                        downloadTask.setThrowable(task.getException());
                    }

                    downloadTaskStateListener.onStateChange(
                            downloadTask, state, currentBytes, totalBytes);
                    // Pending marks are cleared later by posting cleanupTask, not by editing the
                    // lists here.
                    if (listener.pendingRemovals.size() > 0) {
                        QuarkThreadManager.post(0, listener.cleanupTask);
                    }
                }

                // The config value cms_downloader_fix_none_callback_enable defaults to "1". When
                // it is not "1", registered listeners are called for tasks without their own
                // listener, but if the extras hold need_multi_notify, they are called exactly when
                // that value is "1".
                if (!"1"
                        .equals(
                                CMSService.getInstance()
                                        .getParamConfig("cms_downloader_fix_none_callback_enable", "1"))) {
                    isCallback = downloadTaskStateListener == null;
                    if (downloadTask.getExtras() != null
                            && downloadTask
                            .getExtras()
                            .containsKey("need_multi_notify")) {
                        String value =
                                (String) downloadTask
                                        .getExtras()
                                        .get("need_multi_notify");
                        isCallback = TextUtils.equals(value, "1");
                    }
                } else {
                    // Default rule: registered listeners hear the state when the task has no
                    // listener of its own, is not hidden, or has extras with biz_type
                    // "fileupdown". Example: a hidden task with its own listener and biz_type
                    // "upload" is not broadcast.
                    isCallback =
                            downloadTaskStateListener == null
                                    || !downloadTask.isHidden()
                                    || downloadTask.getExtras() != null
                                    && TextUtils.equals(
                                    (CharSequence) downloadTask.getExtras().get("biz_type"),
                                    "fileupdown");
                }

                if (isCallback) {
                    Iterator<TaskStateListener> callbackIter =
                            new ArrayList<TaskStateListener>(listener.listeners).iterator();
                    listener.listeners.size();
                    listener.listeners.size();

                    while (callbackIter.hasNext()) {
                        TaskStateListener taskStateListener = callbackIter.next();
                        if (taskStateListener != null) {
                            // Copied again for each listener so the task holds these values even
                            // when it has no listener of its own.
                            downloadTask.setSpeed(task.getSpeed());
                            if (state == 7) {
                                downloadTask.setRetryTimes(retryTimes);
                            }

                            if (state == -1) {
                                downloadTask.setThrowable(task.getException());
                            }

                            taskStateListener.onStateChange(
                                    downloadTask, state, currentBytes, totalBytes);
                        }

                        // Marked listeners are removed from the live list; the loop iterates over
                        // a copy, so the list may change during callbacks.
                        if (listener.pendingRemovals.contains(taskStateListener)) {
                            listener.listeners.remove(taskStateListener);
                            listener.pendingRemovals.remove(taskStateListener);
                        }
                    }
                }

                if (listener.globalListener != null) {
                    listener.globalListener.onStateChange(
                            downloadTask, state, currentBytes, totalBytes);
                }
            }

        }
    }

    /**
     * True when the download is untagged, or when its tag is a DownloadTask and either that task
     * or the download is hidden; a tag of another type is never skipped. Example: a visible
     * download tagged with a hidden DownloadTask gives true.
     */
    static boolean shouldSkipCallback(FileDownloadTask task) {
        return task.getTag() instanceof DownloadTask
            && (((DownloadTask)task.getTag()).isHidden()
            || task.isHidden())
            || task.getTag() == null;
    }

    /**
     * Only marks the listener, and only if it is registered; it is dropped after its next call in
     * dispatchState or when a posted cleanupTask runs, whichever comes first.
     */
    public void removeListener(TaskStateListener listener) {
        synchronized (this.lock) {
            if (this.listeners.contains(listener)) {
                this.pendingRemovals.add(listener);

            }
        }
    }

    public void addTaskListener(StateListener listener) {
        // A listener already added (by equals) is ignored.
        if (!this.taskListeners.contains(listener)) {
            this.taskListeners.add(listener);
        }

    }

    public void setGlobalListener(TaskStateListener listener) {
        this.globalListener = listener;
    }

    public void setErrorListener(DownloadListener2 listener) {
        this.errorListener = listener;
    }

    public interface StateListener {
        void onStateChange(DownloadTask task, DownloadChannel channel);
    }

    /**
     * INSTANCE is created once, when the holder class is first initialized by the getInstance
     * call.
     */
    static class InstanceHolder {
        static final QuarkDownloadListener INSTANCE = new QuarkDownloadListener();
    }
}
