package com.uc.quark;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.webkit.ValueCallback;

import com.uc.browser.download.downloader.UcDownloader;
import com.uc.quark.filedownloader.model.Priority;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.download3.ApplicationContextHolder;
import app.download3.DownloadTask2;
import app.download3.TaskStateListener;

/**
 * The app's file downloader: keeps the tasks by id, limits how many run at once and hands each
 * transfer to the tree's HTTP engine (UcDownloader / UcDownloadTask, through QuarkDownloadTask).
 * State changes reach the task's own listener first, then the registered listeners.
 */
public class QuarkDownloader {

    public enum ErrorCode {
        ERROR_SUCCESS,
        ERROR_FAILED
    }

    /** Lets callers run over the loaded tasks once the task list is ready. */
    public interface TasksCallback {
        void onTasksLoaded(List<DownloadTask2> tasks);
    }

    static class Holder {
        static final QuarkDownloader INSTANCE = new QuarkDownloader();
    }

    private static final List<TaskStateListener> sListeners = new CopyOnWriteArrayList<>();
    private static volatile int sCapacity = 3;

    private final Map<Integer, QuarkDownloadTask> tasks = new LinkedHashMap<>();
    private final List<QuarkDownloadTask> running = new ArrayList<>();
    private final LinkedList<QuarkDownloadTask> waiting = new LinkedList<>();
    private final ExecutorService worker = Executors.newSingleThreadExecutor();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean engineReady;

    public static QuarkDownloader getInstance() {
        return Holder.INSTANCE;
    }

    public static QuarkDownloader C() {
        return getInstance();
    }

    // ---- listeners ----

    public static void addListener(TaskStateListener listener) {
        if (listener != null && !sListeners.contains(listener)) {
            sListeners.add(listener);
        }
    }

    public static void addStateListener(TaskStateListener listener) {
        addListener(listener);
    }

    public static void addTaskStateListener(TaskStateListener listener) {
        addListener(listener);
    }

    public static void removeListener(TaskStateListener listener) {
        sListeners.remove(listener);
    }

    public static void removeTaskStateListener(TaskStateListener listener) {
        removeListener(listener);
    }

    /** Called on the main looper by the task: its own listener, then every registered one. */
    static void dispatchState(QuarkDownloadTask task, int state, long current, long total) {
        TaskStateListener own = task.getStateListener();
        if (own != null) {
            own.onStateChange(task, state, current, total);
        }
        if (own == null || !task.isHidden()) {
            for (TaskStateListener listener : sListeners) {
                if (listener != own) {
                    listener.onStateChange(task, state, current, total);
                }
            }
        }
    }

    // ---- capacity ----

    public static void setCapacity(int capacity) {
        if (capacity > 0) {
            sCapacity = capacity;
            getInstance().startWaiting();
        }
    }

    /**
     * Sets up the download engine for this process at start-up (InitQuakeDownloaderTask); later
     * tasks find it ready. The process name is not needed here.
     */
    public static void init(Context context, String processName) {
        QuarkDownloader downloader = getInstance();
        synchronized (downloader) {
            if (!downloader.engineReady && context != null) {
                UcDownloader.init(context);
                downloader.engineReady = true;
            }
        }
    }

    public static void setImmCapacity(int capacity) {
        setCapacity(capacity);
    }

    /** True when the task may run now; otherwise it waits for a free slot. */
    synchronized boolean onTaskStarted(QuarkDownloadTask task) {
        ensureEngine();
        tasks.put(task.getId(), task);
        if (running.contains(task)) {
            return true;
        }
        if (running.size() < sCapacity || task.getPriorityLevel() == Priority.URGENT) {
            waiting.remove(task);
            running.add(task);
            return true;
        }
        if (!waiting.contains(task)) {
            waiting.add(task);
        }
        return false;
    }

    void onTaskEnded(QuarkDownloadTask task) {
        synchronized (this) {
            running.remove(task);
            waiting.remove(task);
        }
        startWaiting();
    }

    private void startWaiting() {
        final List<QuarkDownloadTask> next = new ArrayList<>();
        synchronized (this) {
            while (!waiting.isEmpty() && running.size() + next.size() < sCapacity) {
                next.add(waiting.removeFirst());
            }
        }
        if (next.isEmpty()) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (QuarkDownloadTask task : next) {
                    task.start();
                }
            }
        });
    }

    synchronized void ensureEngine() {
        if (!engineReady) {
            Context context = ApplicationContextHolder.getContext();
            if (context == null) {
                context = app.context2.AppContextHolder.getContext();
            }
            if (context != null) {
                UcDownloader.init(context);
                engineReady = true;
            }
        }
    }

    // ---- tasks ----

    public synchronized QuarkDownloadTask createTask(com.uc.quark.DownloadTask2 request) {
        if (request == null) {
            return null;
        }
        QuarkDownloadTask task = new QuarkDownloadTask(request);
        QuarkDownloadTask existing = tasks.get(task.getId());
        if (existing != null) {
            return existing;
        }
        tasks.put(task.getId(), task);
        return task;
    }

    public QuarkDownloadTask t(com.uc.quark.DownloadTask2 request) {
        return createTask(request);
    }

    public QuarkDownloadTask createRequest(com.uc.quark.DownloadTask2 request) {
        return createTask(request);
    }

    /** Creates (or finds) the task and starts it. */
    public QuarkDownloadTask addTask(com.uc.quark.DownloadTask2 request) {
        QuarkDownloadTask task = createTask(request);
        if (task != null && !task.isRunning() && !task.isCompleted()) {
            task.start();
        }
        return task;
    }

    /** Records a file that is already on disk (saved elsewhere) as a finished download. */
    public void addCompletedTask(com.uc.quark.DownloadTask2 request, long length) {
        QuarkDownloadTask task = createTask(request);
        if (task != null) {
            task.markCompleted(length);
        }
    }

    public synchronized QuarkDownloadTask getTask(long id) {
        return tasks.get((int) id);
    }

    public QuarkDownloadTask U(long id) {
        return getTask(id);
    }

    public QuarkDownloadTask getExistingTask(long id, boolean silent) {
        return getTask(id);
    }

    public synchronized List<DownloadTask2> getAllTasks() {
        return new ArrayList<DownloadTask2>(tasks.values());
    }

    public List<DownloadTask2> A() {
        return getAllTasks();
    }

    public synchronized List<DownloadTask2> getTasks() {
        List<DownloadTask2> list = new ArrayList<>();
        for (QuarkDownloadTask task : tasks.values()) {
            if (!task.isHidden()) {
                list.add(task);
            }
        }
        return list;
    }

    public synchronized List<DownloadTask2> getHiddenTasks() {
        List<DownloadTask2> list = new ArrayList<>();
        for (QuarkDownloadTask task : tasks.values()) {
            if (task.isHidden()) {
                list.add(task);
            }
        }
        return list;
    }

    public synchronized List<DownloadTask2> getDownloadedTasks() {
        List<DownloadTask2> list = new ArrayList<>();
        for (QuarkDownloadTask task : tasks.values()) {
            if (task.isCompleted()) {
                list.add(task);
            }
        }
        return list;
    }

    public synchronized int getTaskCount() {
        return tasks.size();
    }

    /** Tasks are kept in memory, so they are always loaded. */
    public boolean isDatabaseLoaded() {
        return true;
    }

    public void queryAllTasks(boolean includeHidden, final TasksCallback callback) {
        final List<DownloadTask2> list = includeHidden ? getAllTasks() : getTasks();
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onTasksLoaded(list);
            }
        });
    }

    public void queryTasks(boolean includeHidden, TasksCallback callback) {
        queryAllTasks(includeHidden, callback);
    }

    /** Hands the task its speed from before a rename and tells the listeners. */
    public void updateTask(long id, String url, String path, final long speed) {
        final QuarkDownloadTask task = getTask(id);
        if (task != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    task.setSpeed(speed);
                    dispatchState(task, task.getStatus(), task.getDownloadedBytes(), task.getTotalBytes());
                }
            });
        }
    }

    /** True when a task already saves under this name or path, or such a file is on disk. */
    public synchronized boolean isFileExists(String name) {
        if (name == null || name.isEmpty()) {
            return false;
        }
        for (QuarkDownloadTask task : tasks.values()) {
            if (name.equals(task.getFileName()) || name.equals(task.getTargetPath())) {
                return true;
            }
        }
        File file = name.startsWith(File.separator) ? new File(name)
                : new File(downloadtask.DownloadTaskCreator.getDefaultDownloadDir(), name);
        return file.exists();
    }

    /**
     * Filters the tasks by a selection of "column = ?" and "column IS NOT NULL" terms joined by
     * AND; columns are the task's extras, its url and its path.
     */
    public synchronized ArrayList<DownloadTask2> queryTasks(String selection, String[] args) {
        ArrayList<DownloadTask2> result = new ArrayList<>();
        for (QuarkDownloadTask task : tasks.values()) {
            if (matches(task, selection, args)) {
                result.add(task);
            }
        }
        return result;
    }

    public ArrayList<DownloadTask2> query(String selection, String[] args) {
        return queryTasks(selection, args);
    }

    private static boolean matches(QuarkDownloadTask task, String selection, String[] args) {
        if (selection == null || selection.trim().isEmpty()) {
            return true;
        }
        int argIndex = 0;
        for (String term : selection.split("(?i)\\s+AND\\s+")) {
            term = term.trim();
            String upper = term.toUpperCase();
            if (upper.endsWith(" IS NOT NULL")) {
                String column = term.substring(0, term.length() - " IS NOT NULL".length()).trim();
                if (column(task, column) == null) {
                    return false;
                }
            } else if (upper.endsWith(" IS NULL")) {
                String column = term.substring(0, term.length() - " IS NULL".length()).trim();
                if (column(task, column) != null) {
                    return false;
                }
            } else if (term.contains("=")) {
                String column = term.substring(0, term.indexOf('=')).trim();
                String value = term.substring(term.indexOf('=') + 1).trim();
                if ("?".equals(value)) {
                    value = args != null && argIndex < args.length ? args[argIndex] : null;
                    argIndex++;
                } else if (value.length() >= 2 && value.startsWith("'") && value.endsWith("'")) {
                    value = value.substring(1, value.length() - 1);
                }
                Object actual = column(task, column);
                if (actual == null || !String.valueOf(actual).equals(value)) {
                    return false;
                }
            }
        }
        return true;
    }

    private static Object column(QuarkDownloadTask task, String column) {
        if ("url".equals(column)) {
            return task.getUrl();
        }
        if ("path".equals(column)) {
            return task.getTargetPath();
        }
        if ("id".equals(column)) {
            return task.getId();
        }
        Object value = task.getExtra(column);
        if (value == null && task.getParams() != null) {
            value = task.getParams().get(column);
        }
        return value;
    }

    // ---- control ----

    public void startTasks(Collection<? extends DownloadTask2> list) {
        for (DownloadTask2 task : list) {
            task.start();
        }
    }

    public void resumeTask(long id, boolean wifiOnly) {
        QuarkDownloadTask task = getTask(id);
        if (task != null) {
            task.setWifiRequired(wifiOnly);
            task.start();
        }
    }

    public void pauseTask(long id) {
        QuarkDownloadTask task = getTask(id);
        if (task != null) {
            task.pause();
            onTaskEnded(task);
        }
    }

    public void K(long id) {
        pauseTask(id);
    }

    public void pause(long id, boolean stop) {
        pauseTask(id);
    }

    public void pauseWithReason(long id, String reason) {
        QuarkDownloadTask task = getTask(id);
        if (task != null) {
            task.putExtra("pause_reason", reason);
            pauseTask(id);
        }
    }

    public void pauseTasks(Collection<? extends Number> ids) {
        for (Number id : ids) {
            pauseTask(id.longValue());
        }
    }

    /** Stops the task, forgets it and, when asked, deletes its file. */
    public void removeTask(long id, boolean deleteFile) {
        QuarkDownloadTask task;
        synchronized (this) {
            task = tasks.remove((int) id);
        }
        if (task == null) {
            return;
        }
        if (task.isRunning()) {
            task.cancel();
        }
        onTaskEnded(task);
        if (deleteFile && task.getTargetPath() != null) {
            new File(task.getTargetPath()).delete();
        }
    }

    public void removeTask(long id, String title, String tempPath, boolean deleteFile) {
        removeTask(id, deleteFile);
        if (deleteFile && tempPath != null) {
            new File(tempPath).delete();
        }
    }

    public void removeTasks(Collection<? extends Number> ids, boolean deleteFile) {
        for (Number id : ids) {
            removeTask(id.longValue(), deleteFile);
        }
    }

    public void remove(Collection<? extends Number> ids) {
        removeTasks(ids, false);
    }

    public void deleteTask(long id, String url, String fileName, boolean deleteFile) {
        removeTask(id, deleteFile);
    }

    public void deleteTask(long id, boolean deleteFile) {
        removeTask(id, deleteFile);
    }

    /** Removes the task that writes to the given file. */
    public void removeTask(String targetPath, boolean deleteFile, String tempPath) {
        QuarkDownloadTask found = null;
        synchronized (this) {
            for (QuarkDownloadTask task : tasks.values()) {
                if (targetPath != null && targetPath.equals(task.getTargetPath())) {
                    found = task;
                    break;
                }
            }
        }
        if (found != null) {
            removeTask(found.getId(), found.getNotificationTitle(), tempPath, deleteFile);
        }
    }

    /** Gives the task a new priority; URGENT ones start at once, past the running limit. */
    public void r(long id, Priority priority, ValueCallback<ErrorCode> callback) {
        QuarkDownloadTask task = getTask(id);
        if (task != null) {
            task.setPriorityLevel(priority);
            boolean queued;
            synchronized (this) {
                queued = waiting.contains(task);
            }
            if (priority == Priority.URGENT && queued) {
                task.start();
            }
        }
        if (callback != null) {
            callback.onReceiveValue(task != null ? ErrorCode.ERROR_SUCCESS : ErrorCode.ERROR_FAILED);
        }
    }

    /** Moves the task to the immediate channel: it runs at once whatever the running limit. */
    public void q(long id, ValueCallback callback) {
        r(id, Priority.URGENT, callback);
    }

    public synchronized void setPriority(String bizType, Priority priority) {
        for (QuarkDownloadTask task : tasks.values()) {
            if (bizType != null && bizType.equals(task.getBizType())) {
                task.setPriorityLevel(priority);
            }
        }
    }

    // ---- background work ----

    public void post(Runnable runnable) {
        worker.execute(runnable);
    }

    public void postTask(Runnable runnable) {
        post(runnable);
    }

    public void execute(Runnable runnable) {
        post(runnable);
    }
}
