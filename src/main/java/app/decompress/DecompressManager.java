/*
 * Runs archive extraction one task at a time and reports each stage to the Flutter side as JSON
 * events. Queued DecompressTask objects use this singleton as their listener. The head of
 * taskQueue is the current task, and each completion, non-blocking failure or cancel polls it off
 * and hands the next head to ThreadManager. onItemsExtracted also stores a DecompressRecord for
 * non-temporary outputs, while runningTasks keeps at most one ArchiveExtractor per archive path.
 */
package app.decompress;

import android.os.Looper;

import app.archive.ArchiveEventListener;
import app.archive.ArchiveExtractor;
import app.context2.AppContextHolder;
import app.recordmodel.DecompressRecord;
import app.recordstore.DecompressRecordStore;

import com.uc.util.base.thread.ThreadManager;
import com.alrivik.feature.compress.external.DecompressTask;
import com.alrivik.feature.compress.external.DirType;
import com.alrivik.feature.flutter.FlutterViewRegistry;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.LinkedBlockingQueue;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解压任务管理类，用来分发、跟踪解压任务，进行回调通知
 */
public class DecompressManager implements ArchiveEventListener {
    private static final DecompressManager instance = new DecompressManager();
    /**
     * Keyed by ArchiveExtractor.getArchivePath(); putTask stops and replaces any previous
     * extractor under the same key.
     */
    private Map<String, ArchiveExtractor> runningTasks = new HashMap<>();
    /**
     * FIFO whose head is the executing task: peek reads it and poll advances. enqueueTask offers
     * only into an empty queue, so through that path it never holds more than one task.
     */
    private final LinkedBlockingQueue<DecompressTask> taskQueue = new LinkedBlockingQueue<>();
    /**
     * Stores the DecompressRecord rows built in onItemsExtracted; created from the application
     * context when the singleton is initialised.
     */
    private DecompressRecordStore taskRecorder = new DecompressRecordStore(AppContextHolder.getContext());

    private DecompressManager() {

    }

    public static DecompressManager getInstance() {
        return instance;
    }


    @Override
    public void onItemStarted(int taskId, int createTime) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("taskId", taskId);
            // The createTime argument is sent under the progress key of the progress-update event.
            jsonObject.put("progress", createTime);
        } catch (JSONException e) {
        }
        FlutterViewRegistry.getInstance().dispatchJsEvent("onDecompressTaskProgressUpdate", jsonObject.toString());
    }

    @Override
    public void onItemsExtracted(int taskId, List<String> files, int mode) {
        Looper myLooper = Looper.myLooper();
        Looper mainLooper = Looper.getMainLooper();

        JSONObject jsonObject = new JSONObject();
        try {
            // Output paths are serialised to a JSON array string and nested as a string value, so
            // the receiver must parse outPutPaths a second time.
            JSONArray jsonArray = new JSONArray(files);
            jsonObject.put("taskId", taskId);
            jsonObject.put("outPutPaths", jsonArray.toString());
            jsonObject.put("firstIndex", mode);
            // 记录任务到本地
            DecompressTask decompressTask = currentTask();
            if (decompressTask != null) {
                // dirType travels as its enum ordinal in string form, both in the stored record
                // and in the event.
                String dirType = String.valueOf(decompressTask.getResolver().dirType.ordinal());
                boolean overwrite = decompressTask.getResolver().overwrite;
                // Temp outputs are not recorded. For the others, the record target is
                // File.separator for Formal, outputDir plus a trailing separator for Informal with
                // overwrite, and otherwise outputDir unchanged.
                if (decompressTask.getResolver().dirType != DirType.Temp) {
                    String target = decompressTask.getResolver().outputDir;
                    if (decompressTask.getResolver().dirType == DirType.Formal) {
                        target = File.separator;
                    } else if (decompressTask.getResolver().dirType == DirType.Informal && decompressTask.getResolver().overwrite) {
                        target = target + File.separator;
                    }

                    String source = decompressTask.getResolver().resolveOutputDir(decompressTask.getResolver().sourcePath);
                    // Deleting any record with the same target, source and dirType before
                    // inserting keeps a single, freshly timestamped row per combination.
                    taskRecorder.deleteRecord(target, source, dirType);
                    DecompressRecord decompressTaskRecord = new DecompressRecord(UUID.randomUUID().toString(), target, source, dirType, overwrite, 0, System.currentTimeMillis());
                    taskRecorder.insertRecord(decompressTaskRecord);
                }

                jsonObject.put("dirType", dirType);
            }
        } catch (JSONException e) {
        }
        // Dispatched even after a JSONException, carrying whatever keys were put before it.
        FlutterViewRegistry.getInstance().dispatchJsEvent("onDecompressTaskComplete", jsonObject.toString());
        // Removes the finished head so currentTask returns the next queued task, which is then
        // started on a ThreadManager thread.
        taskQueue.poll();
        DecompressTask newTask = currentTask();
        if (newTask != null) {
            ThreadManager.execute(newTask);
        }
    }

    @Override
    public void onItemFinished(int taskId, int errorCode) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("taskId", taskId);
            jsonObject.put("errorCode", errorCode);
        } catch (JSONException e) {
        }
        FlutterViewRegistry.getInstance().dispatchJsEvent("onDecompressTaskException", jsonObject.toString());
        // Codes 1 and 6 stop here without polling, so the head task stays current; enqueueTask
        // relies on this when it reports code 6 for a busy queue.
        if (errorCode == 1 || errorCode == 6) return;
        // Any other code schedules a DecompressTaskRunner built on this manager before the failed
        // head is removed and the next task started.
        ThreadManager.execute(new DecompressTaskRunner(this));
        taskQueue.poll();
        DecompressTask newTask = currentTask();
        if (newTask != null) {
            ThreadManager.execute(newTask);
        }
    }

    /**
     * Returns the queue head without removing it, or null when the queue is empty.
     */
    public DecompressTask currentTask() {
        return taskQueue.peek();
    }

    public ArchiveExtractor getTask(String taskUniqueId) {
        return runningTasks.get(taskUniqueId);
    }

    public void putTask(ArchiveExtractor task) {
        // An extractor already registered for the same archive path is stopped before the new one
        // takes its slot.
        ArchiveExtractor listTask = runningTasks.remove(task.getArchivePath());
        if (listTask != null) {
            listTask.stop();
        }
        runningTasks.put(task.getArchivePath(), task);
    }

    public void stopAll() {
        if (runningTasks.size() > 0) {
            // Iterates over a copy of the keys because removing from the HashMap while walking its
            // live key set would throw ConcurrentModificationException.
            List<String> tasks = new ArrayList<>(runningTasks.keySet());
            for (String nextTask : tasks) {
                ArchiveExtractor task = runningTasks.remove(nextTask);
                if (task != null) {
                    task.stop();
                }
            }
        }
    }

    /**
     * Removes and stops the extractor for the id; returns null and stops nothing when none is
     * registered.
     */
    public ArchiveExtractor removeTask(String taskUniqueId) {
        final ArchiveExtractor task = runningTasks.remove(taskUniqueId);
        if (task != null) {
            task.stop();
        }
        return task;
    }

    public void cancelAllTasks() {
        // Cancels and drops the head, then recurses until currentTask returns null; none of the
        // cancelled tasks is restarted.
        DecompressTask decompressTask = currentTask();
        if(decompressTask != null) {
            decompressTask.cancel();
            taskQueue.poll();
            cancelAllTasks();
        }
    }

    /**
     * 终止当前任务，并启动下一个任务
     */
    public void cancelCurrentTask() {
        DecompressTask decompressTask = currentTask();
        if(decompressTask != null) {
            decompressTask.cancel();
        }
        // Polls even when the queue was already empty, where poll simply returns null; the new
        // head, if any, is then executed.
        taskQueue.poll();
        decompressTask = currentTask();
        if(decompressTask != null) {
            ThreadManager.execute(decompressTask);
        }
    }

    /**
     * 分发插入一个解压任务
     */
    public int enqueueTask(DecompressTask task) {
        // A null task is rejected with -1, and nothing is queued or reported.
        if(task == null) return -1;

        final int V_TASK_EXCEPTION = 1;
        final int V_DISPATCH_TASK = 2;
        final int V_WAIT_TASK = 3;

        // 下一步动作
        int state;
        // 只允许同时存在一个任务
        LinkedBlockingQueue<DecompressTask> taskQueue = this.taskQueue;
        DecompressTask headTask = taskQueue.peek();
        int tid = headTask == null ? -1 : headTask.getTaskId();
        // Any task at the head means one is active, and the new task is then rejected instead of
        // queued.
        if(tid == -1) {
            state = V_DISPATCH_TASK;
        }else {
            state = V_TASK_EXCEPTION;
        }

        switch (state) {
            case V_TASK_EXCEPTION:
                // 通知前端已有解压任务在执行
                DecompressTask runningTask = taskQueue.peek();
                int taskId = runningTask == null ? -1 : runningTask.getTaskId();
                // Reports code 6 with the busy task's id. onItemFinished returns early for that
                // code, so the running task stays at the head. The rejected task is not queued,
                // yet its own id is still returned.
                this.onItemFinished(taskId, 6);
                break;
            case V_DISPATCH_TASK:
                // A listener already set by the caller is kept; otherwise this manager receives
                // the task's callbacks, so the queue advances when the task ends.
                if(task.getListener() == null) {
                    task.setListener(this);
                }
                // Offered before execution so currentTask already sees it when callbacks start
                // arriving.
                taskQueue.offer(task);
                // 分发任务
                ThreadManager.execute(task);
                break;
            case V_WAIT_TASK:
                if(task.getListener() == null) {
                    task.setListener(this);
                }
                taskQueue.offer(task);
                // 通知前端任务在等待执行中
                JSONObject object = new JSONObject();
                try {
                    object.put("taskId", task.getTaskId());
                } catch (JSONException e) {
                }
                FlutterViewRegistry.getInstance().dispatchJsEvent("onDecompressTaskWait", object.toString());
                break;
        }

        return task.getTaskId();
    }
}
