/*
 * Tracks save-to tasks, polls the server for their progress, and turns poll results and pushed
 * messages into listener callbacks and stats reports. scheduleQuery stores one Runnable per task
 * id in the static pendingTasks map and posts it after a delay. Each run calls queryTaskStatus,
 * which raises that id's count in queryTimes and sends an encrypted progress request handled by a
 * SaveToQueryListener. schedulePoll reposts the stored Runnable until the delay reaches the
 * configured interval cap or the count reaches the configured maximum, and cancelPolling clears
 * both maps for the id. Task records sit in an LruCache keyed by task key, and notifyListeners
 * leaves records at status 2 or 3 unchanged.
 */
package com.alrivik.feature.clouddrive.saveto;

import savetask.BannerStats;
import cloud.prisavia.PlayInfo2;
import cloud.prisavia.ResultTask;
import cloud.prisavia.SaveTaskInfo;
import cloud.prisavia.StatusUpdateTask;

import android.text.TextUtils;
import android.util.LruCache;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.uc.base.net.unet.quick.Http;
import com.alrivik.feature.account.AccountManager;
import com.alrivik.feature.clouddrive.CloudDriveHelper;
import com.alrivik.feature.clouddrive.CloudDriveStats;
import com.alrivik.feature.clouddrive.CloudDriveUrls;
import com.alrivik.feature.clouddrive.RequestCallback;
import com.alrivik.feature.clouddrive.member.MemberModel;
import com.alrivik.feature.clouddrive.message.MessageBus;
import com.ucweb.common.util.thread.ThreadManager;

import cms.PelreTo;
import app.video.VideoUtil;
import app.util5.StringUtils2;
import math.random.Assertions2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;

/**
 * 轮询查询 SaveTo 任务状态，通过 Listener 通知外部更新进度。
 */
public class SaveToPoller extends MessageBus.NoopMessageListener {
    /**
     * Keyed by taskKey, not taskId, and capped at 50 entries: adding a 51st record evicts the
     * least recently used one, after which getTask returns null for it.
     */
    private final LruCache<String, SaveTaskInfo> taskCache = new LruCache<>(50);
    private final ArrayList<ProgressListener> listeners = new ArrayList<>();
    public static final int INITIAL_QUERY_TIMES = 0;
    /**
     * Static, so shared by every poller and keyed by taskId; an entry here is the ACTIVE state
     * described below, and the same Runnable object is reposted on every poll.
     */
    private static final ConcurrentHashMap<String, Runnable> pendingTasks = new ConcurrentHashMap<>();
    /**
     * Per-taskId number of progress queries sent so far; it is sent to the server as query_times
     * and compared against the configured maximum in schedulePoll.
     */
    private static final ConcurrentHashMap<String, Integer> queryTimes = new ConcurrentHashMap<>();

    public interface ProgressListener {
        /**
         * Progress is 100 when a task completes, but handleTaskFailed passes its failure code in
         * this slot together with status 3.
         */
        void onProgress(String taskKey, String taskId, int progress, int status, boolean playable, boolean extra);
    }

    public interface ResultCallback {
        void onResult(String taskId, int status);
    }

    static class InstanceHolder {
        /**
         * Built with a null BannerStats; because the constructor registers with MessageBus, the
         * singleton receives pushed messages as soon as this holder class is initialised.
         */
        private static final SaveToPoller INSTANCE = new SaveToPoller(null);

        static SaveToPoller get() {
            return INSTANCE;
        }
    }

    public static SaveToPoller getInstance() {
        return InstanceHolder.get();
    }

    // 轮询任务生命周期: IDLE -> ACTIVE -> FINISHED
    // ACTIVE:   Runnable 在 pendingTasks 中，定时轮询 queryTaskStatus
    // FINISHED: cancelPolling 已移除 Runnable 和 queryTimes，轮询彻底停止

    SaveToPoller(BannerStats bannerStats) {
        MessageBus.getInstance().addListener(this);
    }

    /**
     * The config value is in seconds and delay is in milliseconds: with the default 60 the cap is
     * 60000, so a delay of 60000 counts as exceeded and 59999 does not.
     */
    private static boolean isIntervalExceeded(int delay) {
        int ignored = VideoUtil.baseValue;
        return delay >= PelreTo.getInt("cloud_save_polling_max_interval", 60) * 1000;
    }

    /**
     * 更新缓存中任务的进度与状态，并通知所有监听者。
     */
    private void notifyListeners(String taskKey, String taskId, int progress, int status, boolean playable, boolean extra) {
        // A task that was never added or has been evicted skips the terminal check, so its
        // listeners are still notified.
        SaveTaskInfo task = getTask(taskKey);
        if (task != null) {
            int currentStatus = task.status;
            // 已终态不再更新。
            if (currentStatus != 2 && currentStatus != 3) {
                task.progress = progress;
                task.status = status;
            } else {
                return;
            }
        }
        // The listener list is read when the post to thread 2 runs, not when this method is
        // called.
        ThreadManager.post(2, () -> {
            for (ProgressListener progressListener : listeners) {
                progressListener.onProgress(taskKey, taskId, progress, status, playable, extra);
            }
        });
    }

    public void scheduleQuery(final String taskId, final String taskKey, final int delay, final SaveToRequest saveToRequest) {
        // An empty task key or an over-cap delay means no Runnable is registered, so no polling
        // starts at all.
        if (TextUtils.isEmpty(taskKey) || isIntervalExceeded(delay)) {
            return;
        }
        // 幂等：同一 taskId 已在轮询队列中，跳过
        if (pendingTasks.containsKey(taskId)) {
            return;
        }
        // The Runnable captures this delay, and schedulePoll reposts the same object later, so
        // every run passes this first delay to queryTaskStatus even when the repost uses another
        // one.
        Runnable bgQuery = () -> queryTaskStatus(this, taskId, taskKey, saveToRequest, delay);
        if (!pendingTasks.containsKey(taskId)) {
            pendingTasks.put(taskId, bgQuery);
        }
        ThreadManager.postDelayed(bgQuery, delay);
    }

    /**
     * Builds the stats map for a finished task: result_code is "1" or "0", finished is always "1",
     * and dataSource tells "progress" (polling) from "rmb" (pushed message); a null task reports
     * nothing.
     */
    private void reportResult(SaveTaskInfo saveTaskInfo, boolean success, int failCode, String failMsg, String dataSource) {
        if (saveTaskInfo != null) {
            HashMap<String, String> hashMap = new HashMap<>();
            hashMap.put("result_code", success ? "1" : "0");
            hashMap.put("fail_msg", failMsg);
            hashMap.put("fail_code", String.valueOf(failCode));
            hashMap.put("finished", "1");
            hashMap.put("mem_type", MemberModel.getInstance().getMemberType());
            hashMap.put("data_source", dataSource);
            CloudDriveStats.reportSaveToTaskResult(saveTaskInfo, hashMap);
        }
    }

    /**
     * Removes the posted Runnable and the query count together, so a later scheduleQuery for the
     * same id starts counting again at 1.
     */
    public static void cancelPolling(String taskId) {
        Runnable poll = pendingTasks.remove(taskId);
        if (poll != null) {
            ThreadManager.removeRunnable(poll);
        }
        queryTimes.remove(taskId);
    }

    /**
     * 轮询间隔是否已超过上限
     */
    static boolean checkInterval(int delay) {
        return isIntervalExceeded(delay);
    }

    /**
     * Called with the next delay: an over-cap delay stops polling, as does a count at the limit;
     * otherwise the registered Runnable is posted again.
     */
    static void schedulePoll(String taskId, int delay) {
        if (checkInterval(delay)) {
            cancelPolling(taskId);
        } else {
            Integer queryTime = queryTimes.get(taskId);
            boolean pollingExhausted = false;
            if (queryTime != null) {
                int pelreTo = VideoUtil.baseValue;
                // With the default limit of 100, the check fails after 99 queries and passes after
                // the 100th, so at most 100 queries are sent per id.
                if (queryTime >= PelreTo.getInt("cloud_save_polling_max_times", 100)) {
                    pollingExhausted = true;
                }
            }
            if (pollingExhausted) {
                cancelPolling(taskId);
            } else {
                // The Runnable stays registered while it is reposted. If cancelPolling ran in the
                // meantime, the post is withdrawn again.
                Runnable remove = pendingTasks.get(taskId);
                if (remove != null) {
                    ThreadManager.postDelayed(remove, delay);
                    if (pendingTasks.get(taskId) != remove) {
                        ThreadManager.removeRunnable(remove);
                    }
                }
            }
        }
    }

    static void notifyStatus(SaveToPoller poller, String taskKey, String taskId, int progress, int status, boolean playable, boolean extra) {
        poller.notifyListeners(taskKey, taskId, progress, status, playable, extra);
    }

    /**
     * Posts the server status unchanged to the callback on thread 2; a null callback means nothing
     * is sent.
     */
    static void dispatchStatus(int status, ResultCallback resultCallback, String taskId) {
        if (resultCallback != null) {
            ThreadManager.post(2, new ResultTask(resultCallback, taskId, status));
        }
    }

    /**
     * Always removes the task from the singleton's cache rather than from any poller passed
     * elsewhere, then reports status 4 to the callback.
     */
    static void finishWithError(String taskKey, ResultCallback resultCallback, String taskId) {
        InstanceHolder.get().removeTask(taskKey);
        if (resultCallback != null) {
            ThreadManager.post(2, new ResultTask(resultCallback, taskId, 4));
        }
    }

    static void reportProgress(SaveToPoller poller, SaveTaskInfo saveTaskInfo, boolean success, int failCode, String failMsg) {
        poller.reportResult(saveTaskInfo, success, failCode, failMsg, "progress");
    }

    /**
     * Polling is cancelled before listeners hear status 3, so no later poll can overwrite the
     * failure.
     */
    static void handleTaskFailed(SaveToPoller poller, int code, String taskId, String taskKey) {
        cancelPolling(taskId);
        poller.notifyListeners(taskKey, taskId, code, 3, false, false);
    }

    /**
     * 向服务端查询任务进度，并累加该任务的查询次数。
     */
    public static void queryTaskStatus(SaveToPoller poller, String taskId, String taskKey, SaveToRequest saveToRequest, int delay) {
        // The count is raised before the request is sent: the first query sends 1, the second 2,
        // and so on, and this count is what schedulePoll checks.
        Integer queryCount = queryTimes.get(taskId);
        int count = queryCount != null ? queryCount + 1 : 1;
        queryTimes.put(taskId, count);
        JSONObject jSONObject = new JSONObject();
        JSONArray jSONArray = new JSONArray();
        jSONArray.addAll(Arrays.asList(taskId));
        jSONObject.put("task_ids", jSONArray);
        jSONObject.put("query_times", count);
        jSONObject.put("req_scene", "poll_wait");
        // The same capability flag is sent by checkProgressOnReopen, so both request scenes report
        // the client's support in the same way.
        jSONObject.put("support_v2_play", SaveToManager.offlineSupportEnabled);

        // One timestamp feeds both the VCODE header and the signature, so the two must come from
        // the same value.
        String currentTimeMillis = String.valueOf(System.currentTimeMillis());
        // The listener receives this poller, key, id, request and delay, so it can handle the
        // response with the same task context.
        SaveToQueryListener saveToQueryListener = new SaveToQueryListener(poller, taskKey, taskId, saveToRequest, delay);
        Http.post(CloudDriveHelper.toEncodedUrl(CloudDriveUrls.getSaveToProgressUrl()), CloudDriveHelper.encryptBody(jSONObject.toString().getBytes()))
                .contentType("application/json")
                .addHeader("X-U-KPS-WG", AccountManager.getInstance().getKpsWg())
                .addHeader("X-U-Content-Encoding", "wg")
                .addHeader("X-U-VCODE", currentTimeMillis)
                .addHeader("X-U-SIGN-WG", AccountManager.getInstance().getSignWg(currentTimeMillis))
                .callback(saveToQueryListener).enqueue();
    }

    // Pushed offline-task messages reach the bus as file-added or file-changed events whose
    // payload is the serialized push message (taskId, status, fid, taskTitle ...).
    @Override
    public void onFileAdded(String fileId) {
        onMessage(fileId);
    }

    @Override
    public void onFileChanged(String fileId) {
        onMessage(fileId);
    }

    // handles pushed task status messages (task id -> status).
    public void onMessage(String message) {
        // Only messages with a non-blank taskId that matches a cached task have any effect; all
        // others are dropped.
        JSONObject parseObject = JSON.parseObject(message);
        String taskId = parseObject.getString("taskId");
        if (StringUtils2.isNotBlank(taskId)) {
            SaveTaskInfo saveTaskInfo = null;
            // Walks a copy of the cache, so pushes cannot disturb iteration; if several records
            // share the task id, the last one visited wins.
            for (SaveTaskInfo taskInfo : taskCache.snapshot().values()) {
                if (StringUtils2.isNotBlank(taskInfo.taskId) && StringUtils2.equalsNullSafe(taskInfo.taskId, taskId)) {
                    saveTaskInfo = taskInfo;
                }
            }
            if (saveTaskInfo != null) {
                // The status before this message is kept and is what StatusUpdateTask receives,
                // not the pushed status.
                int state = saveTaskInfo.status;
                int status = parseObject.getIntValue("status");
                int errorCode = parseObject.getIntValue("error_code");
                if (status == 2) {
                    saveTaskInfo.fileId = parseObject.getString("fid");
                    saveTaskInfo.taskTitle = parseObject.getString("taskTitle");
                    // The status is set to 2 after notifyStatus runs, so notifyListeners does not
                    // see a terminal state and listeners are told about completion.
                    PlayInfo2 playInfo2 = saveTaskInfo.playInfo;
                    boolean playable = playInfo2 != null && playInfo2.isPlayable();
                    notifyStatus(this, saveTaskInfo.taskKey, taskId, 100, 2, playable, false);
                    saveTaskInfo.status = 2;
                    saveTaskInfo.progress = 100;
                    SaveToManager.onTaskSaved(saveTaskInfo);
                    CloudDriveStats.reportSaveToTaskUpdate(true, saveTaskInfo);
                    reportResult(saveTaskInfo, true, errorCode, "", "rmb");
                } else if (status == 3) {
                    removeTask(saveTaskInfo.taskKey);
                    CloudDriveStats.reportSaveToTaskUpdate(false, saveTaskInfo);
                    reportResult(saveTaskInfo, false, errorCode, "", "rmb");
                }
                int ignored = VideoUtil.baseValue;
                // Runs for every matched message, including statuses other than 2 and 3, when the
                // config switch is on.
                if (PelreTo.getBoolean("video_cloud_saveto_status_update_enable", false)) {
                    ThreadManager.post(2, new StatusUpdateTask(state));
                }
            }
        }
    }

    public void addListener(ProgressListener progressListener) {
        if (progressListener != null) {
            listeners.add(progressListener);
        }
    }

    public void addTask(SaveTaskInfo saveTaskInfo) {
        // Records with a blank key are not stored and cause no error here, so getTask will never
        // find them.
        Assertions2.checkNotNull(saveTaskInfo.taskKey, null);
        if (StringUtils2.isNotBlank(saveTaskInfo.taskKey)) {
            taskCache.put(saveTaskInfo.taskKey, saveTaskInfo);
        }
    }

    /**
     * 点击重新打开时查询任务进度，结果通过 ResultCallback 回传。
     */
    public void checkProgressOnReopen(final String taskId, final String taskKey, final ResultCallback callback) {
        JSONObject reqBody = new JSONObject();
        JSONArray ids = new JSONArray();
        ids.addAll(Arrays.asList(taskId));
        reqBody.put("task_ids", ids);
        int i = VideoUtil.baseValue;
        // Unlike polling, the reopen check does not use queryTimes; it sends a fixed configured
        // count, 1 by default.
        int clickQueryTimes = PelreTo.getInt("video_cloud_saveto_click_check_progress_query_time", 1);
        reqBody.put("query_times", clickQueryTimes);
        reqBody.put("req_scene", "reopen_click");
        // 将当前客户端能力回传给服务端
        reqBody.put("support_v2_play", SaveToManager.offlineSupportEnabled);

        String currentTimeMillis = String.valueOf(System.currentTimeMillis());
        RequestCallback listener = new RequestCallback() {
            @Override
            protected void onError(final int code, final String err) {
                finishWithError(taskKey, callback, taskId);
            }

            @Override
            protected void onSuccess(String response) {
                try {
                    org.json.JSONObject jsonResponse = new org.json.JSONObject(response);
                    // A missing code reads as -1, so any response without code 0 ends in
                    // finishWithError.
                    if (jsonResponse.optInt("code", -1) == 0) {
                        org.json.JSONObject jsonData = jsonResponse.optJSONObject("data");
                        // Only the first entry of the list is read, matching the single id sent in
                        // task_ids.
                        org.json.JSONObject target = jsonData.getJSONArray("list").getJSONObject(0);
                        int status = target.optInt("status");
                        int progress = target.optInt("progress");
                        boolean isOverWrited = target.optBoolean("finished");
                        // Example: status 2 with progress 1000 and finished false is treated as an
                        // error and reported as 4; status 2 with finished true goes to
                        // dispatchStatus unchanged.
                        if (status == 4 || (status == 2 && progress == 1000 && !isOverWrited)) {
                            finishWithError(taskKey, callback, taskId);
                        } else {
                            dispatchStatus(status, callback, taskId);
                        }
                    } else {
                        finishWithError(taskKey, callback, taskId);
                    }
                } catch (JSONException unused) {
                    finishWithError(taskKey, callback, taskId);
                }
            }
        };
        Http.post(CloudDriveHelper.toEncodedUrl(CloudDriveUrls.getSaveToProgressUrl()), CloudDriveHelper.encryptBody(reqBody.toString().getBytes()))
                .contentType("application/json")
                .addHeader("X-U-KPS-WG", AccountManager.getInstance().getKpsWg())
                .addHeader("X-U-Content-Encoding", "wg")
                .addHeader("X-U-VCODE", currentTimeMillis)
                .addHeader("X-U-SIGN-WG", AccountManager.getInstance().getSignWg(currentTimeMillis))
                .callback(listener).enqueue();
    }

    public SaveTaskInfo getTask(String taskKey) {
        Assertions2.checkNotNull(taskKey, null);
        if (StringUtils2.isNotBlank(taskKey)) {
            return taskCache.get(taskKey);
        }
        return null;
    }

    /**
     * Polling is cancelled by pollingKey, which callers may pass separately from taskId; listeners
     * then get status 100/2 unless the cached record is already terminal.
     */
    public void markFinished(String taskKey, String taskId, String pollingKey, boolean playable) {
        cancelPolling(pollingKey);
        notifyListeners(taskKey, taskId, 100, 2, playable, false);
    }

    public void removeListener(ProgressListener progressListener) {
        listeners.remove(progressListener);
    }

    /**
     * Blank keys are ignored, so removal never fails for them.
     */
    public void removeTask(String taskKey) {
        Assertions2.checkNotNull(taskKey, null);
        if (StringUtils2.isNotBlank(taskKey)) {
            taskCache.remove(taskKey);
        }
    }

}
