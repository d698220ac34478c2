/*
 * Turns a model download task into a resumable request for the shared download task manager and
 * relays the manager's callbacks back into the base downloader. startTask stamps the start time,
 * builds the request around the shared listener and hands it to the task manager. The listener
 * looks each task up by id and forwards progress as a percentage. On success or failure it builds
 * a DownloadResult, reports it and then completes the task. reportDownload merges the result
 * params, task extras and identity fields into one statistics event, and counts per model name how
 * many reports this process has made through a static map shared by every instance.
 */
package com.alrivik.brivanix.MNN.download.manager;

import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alrivik.business.stat.StatAgent;
import com.alrivik.config.RuntimeSettings;
import com.alrivik.feature.download.DownloadConstants;
import com.alrivik.feature.download.DownloadListener2;
import com.alrivik.feature.download.DownloadTask2;
import com.alrivik.feature.download.Priority;
import com.alrivik.feature.download.QuarkTaskManager;
import com.alrivik.feature.download.TaskManager;

import app.context2.Logger2;
import runtime.AppRuntimeState;

import java.util.HashMap;
import java.util.Locale;

class SmartModelDownloader extends MNNBaseDownloader {

    /**
     * Keyed by task name and incremented once per reportDownload call; because it is static,
     * counts add up across all downloader instances for the life of the process and are never
     * cleared in the shown code.
     */
    private static final HashMap<String, Integer> downloadCounts = new HashMap<>();

    public SmartModelDownloader(@NonNull String baseFilePath, @NonNull String tempBaseFilePath) {
        super(baseFilePath, tempBaseFilePath);
    }

    @Override
    public void startTask(DownloadTask2 task) {
        // record start time
        task.startTime = System.currentTimeMillis();
        // start download
        com.alrivik.feature.download.DownloadTask2.DownloadRequestBuilder builder = new com.alrivik.feature.download.DownloadTask2.DownloadRequestBuilder();
        builder.setUrl(task.url);
        builder.setId(task.id);
        builder.enableResume();
        builder.setReferer(null);
        // Maps the numeric task priority: exactly 10 gives HIGH, exactly 0 gives LOW, and every
        // other value (for example 5 or 11) gives NORMAL.
        builder.setPriority(task.priority == 10 ? com.alrivik.feature.download.Priority.HIGH : (task.priority == 0 ? com.alrivik.feature.download.Priority.LOW : com.alrivik.feature.download.Priority.NORMAL));
        builder.setFilePath(task.filePath);
        builder.setTempPath(task.tempPath);
        // The shared listener receives only the task id, so each callback below looks the
        // DownloadTask2 up again through getTask(taskId).
        builder.setListener(listener);
        com.alrivik.feature.download.DownloadTask2 task2 = builder.build();
        TaskManager taskManager = DownloadConstants.getInstance().getTaskManager();
        // If the manager already holds this task id, the method returns without calling the
        // listener, so no result or statistics event is produced for this call.
        if (((QuarkTaskManager) taskManager).containsTask(task2.getTaskId())) {
            Logger2.logError("should not happen");
            return;
        }
        // addTask reports rejection as -1; any other state is treated as accepted, and progress
        // then arrives through listener.
        int state = ((QuarkTaskManager) DownloadConstants.getInstance().getTaskManager()).addTask(task2);
        if (state == -1) {
            //添加下载任务失败
            Log.e("model_downloader", task.name + " start download fail");
            // Sends the rejection through the normal onFail path, so the task still completes with
            // a failed DownloadResult and a statistics event carrying code -1.
            listener.onFail(task.id, -1, "start download fail");
        }
    }

    private final com.alrivik.feature.download.DownloadListener2 listener = new com.alrivik.feature.download.DownloadListener2() {
        @Override
        public void onStart(int taskId, long totalSize) {
            DownloadTask2 task = getTask(taskId);
            String.format(Locale.CHINA, "SmartDownloader : net %s start download ", task.name);
        }

        @Override
        public void onProgress(int taskId, long currentBytes, long totalBytes) {
            DownloadTask2 task = getTask(taskId);
            // Integer percentage, truncated toward zero: 512 of 2048 bytes gives 0.25 * 100 = 25,
            // and 2047 of 2048 gives 99.95, which becomes 99, so 100 appears only when
            // currentBytes equals totalBytes.
            int progress = (int) (((double) currentBytes / (double) totalBytes) * 100);
            String.format(Locale.CHINA, "SmartDownloader : net %s progress : %d ", task.name, progress);
            notifyProgress(taskId, progress);
        }

        @Override
        public void onSuccess(int taskId, String eTag, @Nullable String savePath) {
            DownloadTask2 task = getTask(taskId);
            DownloadResult result = new DownloadResult();
            result.success = true;
            String.format(Locale.CHINA, "SmartDownloader : net %s download success : %s ", task.name, savePath);
            result.params.put("dl_success", "1");
            // Milliseconds from the startTime stamped in startTask to this callback.
            result.params.put("dl_time", String.valueOf(System.currentTimeMillis() - task.startTime));
            // The result is reported first, and the task is then completed with that same result
            // object.
            reportDownload(task, result);
            completeTask(taskId, result);
        }

        @Override
        public void onFail(int taskId, int errorCode, String msg) {
            DownloadTask2 task = getTask(taskId);
            DownloadResult result = new DownloadResult();
            result.success = false;
            result.code = String.valueOf(errorCode);
            result.message = msg;
            String content = String.format(Locale.CHINA, "SmartDownloader : net %s download fail : code:%s message:%s  ", task.name, result.code, result.message);
            Log.e("model_downloader", content);
            result.params.put("dl_success", "0");
            result.params.put("dl_time", String.valueOf(System.currentTimeMillis() - task.startTime));
            if (!TextUtils.isEmpty(msg)) {
                // Removes every whitespace character and comma from the message before it goes
                // into the stat params; for example "time out, retry" becomes "timeoutretry".
                result.params.put("dl_msg", msg.replaceAll("\\s|,", ""));
            }
            reportDownload(task, result);
            completeTask(taskId, result);
        }

        @Override
        public void onRetry(int taskId) {
            DownloadTask2 task = getTask(taskId);
            String content = String.format(Locale.CHINA, "SmartDownloader : net %s retry ", task.name);
            Log.e("model_downloader", content);
        }
    };

    static void reportDownload(DownloadTask2 task, DownloadResult result) {
        HashMap<String, String> params = new HashMap<>();
        // put download result
        params.putAll(result.params);
        // put extras
        params.putAll(task.extras);
        // These are put after the extras, so url and name replace any extras entry with the same
        // key, just as extras replace same-named result params.
        params.put("url", task.url);
        params.put("name", task.name);
        // how many times this model has been reported in this process
        Integer count = downloadCounts.get(task.name);
        if (count == null) {
            count = 1;
        } else {
            count++;
        }
        downloadCounts.put(task.name, count);
        // d_time carries the per-name count: the first report for a model sends 1, the next sends
        // 2, and so on.
        params.put("d_time", String.valueOf(count));
        // Milliseconds between RuntimeSettings.sFirstDrawTime and now, measured on the
        // elapsedRealtime clock.
        params.put("af_start_up", String.valueOf(SystemClock.elapsedRealtime() - RuntimeSettings.sFirstDrawTime));
        params.put("update_type", String.valueOf(AppRuntimeState.getUpdateType()));
        // Every collected field goes out as one event named smart_downloader with event id 19999.
        StatAgent.trackEvent(null, 19999, "smart_downloader", null, null, null, params);
    }
}
