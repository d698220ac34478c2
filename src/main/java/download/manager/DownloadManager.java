/*
 * Keeps one process-wide registry of download tasks keyed by url, along with the download folder
 * and a shared TaskExecutorProvider. The singleton is built on the first getInstance call.
 * Building it creates the folder under external storage and rewrites stored Progress rows so that
 * statuses 1, 2 and 3 become 0, all before any task is added. Tasks enter the map through
 * getOrCreateTask and leave it through removeTask. The map is concurrent, so lookups and inserts
 * may come from several threads.
 */
package download.manager;

import android.os.Environment;

import com.veltatix.net.model.Progress;
import com.veltatix.net.request.base.Request;
import com.veltatix.net.server.download.DownloadTask;

import java.io.File;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import app.file.TaskExecutorProvider;
import app.util10.IoUtils2;
import transfer.ConditionResult;

public class DownloadManager {

    private ConcurrentHashMap<String, DownloadTask> tasks;
    private TaskExecutorProvider downloadStore;
    private String downloadDir;

    /**
     * Holder idiom: the JVM initialises INSTANCE once, when getInstance first touches this class,
     * so no locking is needed.
     */
    private static class InstanceHolder {
        private static final DownloadManager INSTANCE = new DownloadManager();
    }

    public static DownloadManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private DownloadManager() {
        // The path ends with a separator, so callers can append a file name directly.
        downloadDir = Environment.getExternalStorageDirectory() + File.separator + "download" + File.separator;
        IoUtils2.ensureDirectory(downloadDir);
        downloadStore = new TaskExecutorProvider();
        tasks = new ConcurrentHashMap<>();

        // 部分下载意外终止的任务状态，重置为未下载状态
        List<Progress> waitingTasks = ConditionResult.getInstance().query(null, "status not in(?)", new String[]{"5"}, null, null, "date ASC", null);
        for (Progress progress : waitingTasks) {
            if (progress.status == 1 || progress.status == 2 || progress.status == 3) {
                progress.status = 0;
            }
        }
        // Writes back every queried row, including rows left unchanged; rows with status 5 were
        // excluded by the query and stay untouched.
        ConditionResult.getInstance().replace(waitingTasks);
    }

    public DownloadTask getTask(String tag) {
        return tasks.get(tag);
    }

    public DownloadTask removeTask(String tag) {
        return tasks.remove(tag);
    }

    public String getDownloadDir() {
        return downloadDir;
    }

    public TaskExecutorProvider getDownloadStore() {
        return downloadStore;
    }

    public boolean hasTask(String tag) {
        return tasks.containsKey(tag);
    }
    /**
     * If two callers with the same url race, putIfAbsent keeps the first task and both callers
     * receive it. An existing task ignores the new request.
     */
    public static DownloadTask getOrCreateTask(String url, Request<File, ? extends Request> request) {
        ConcurrentHashMap<String, DownloadTask> taskMap = getInstance().tasks;
        // The plain get first avoids building a DownloadTask when one is already stored.
        DownloadTask task = taskMap.get(url);
        if (task == null) {
            task = new DownloadTask(url, request);
            DownloadTask existing = taskMap.putIfAbsent(url, task);
            if (existing != null) {
                task = existing;
            }
        }
        return task;
    }
}
