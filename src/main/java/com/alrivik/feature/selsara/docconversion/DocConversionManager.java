/*
 * Tracks document-conversion tasks the app has submitted and polls the server until they finish.
 * Callers group tasks into batches with addTask or replaceTask and then call start. queryTaskList
 * fetches the server's list of unfinished tasks, and syncTasks compares it with the local batches,
 * reporting each finished or failed task. Tasks that vanish from the server list count as done and
 * raise pendingCount, which drives the red dot, JS events and a notification; a batch that empties
 * shows one completion bubble. Polling reschedules itself while any batch remains and clears
 * loading when it stops.
 */
package com.alrivik.feature.selsara.docconversion;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.bririlin.browser.R;
import com.alrivik.feature.account.CameraAccountManager;
import com.alrivik.feature.selsara.api.ResultCallback;
import com.alrivik.feature.pop.PopManager;
import com.alrivik.feature.pop.PopRequest;
import com.alrivik.feature.study.shareexport.ShareExportConstants;
import com.ucweb.common.util.thread.ThreadManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

import event.EventCenter;
import event.NotificationIds;
import app.camera.request.CameraRequestKt;
import study.state.StudyState;
import com.alrivik.ui.resource.ResourceUtil;
import web.callback.LifecycleListener;
import web.callback.PendingCallback;

/**
 * description：文档转换任务管理器
 */
public class DocConversionManager {

    /**
     * Returns the single shared manager, created the first time InstanceHolder is touched; the
     * JVM's class initialisation runs that exactly once.
     */
    public static DocConversionManager getInstance() {
        return InstanceHolder.instance;
    }

    static class InstanceHolder {
        static DocConversionManager instance = new DocConversionManager(null);
    }

    /**
     * Maps each batch ID to the batch of tasks still awaited; it is written both by callers and by
     * the poll callback.
     */
    private final Map<String, PendingBatch> taskMap = new ConcurrentHashMap<>();

    /**
     * True while a poll chain is running; start checks it so repeated calls do not start a second
     * chain, and each stop path in queryTaskList resets it.
     */
    private boolean loading = false;

    /**
     * Tasks counted as finished since the last reset; only syncTasks raises it and reset sets it
     * back to 0.
     */
    private int pendingCount = 0;

    /**
     * One group of tasks submitted together: count is the number the bubble will report, fileName
     * is the first non-empty file name added, and tasks holds those not yet seen finished.
     */
    private static class PendingBatch {

        public PendingBatch() {
            count = 0;
            tasks = new ArrayList<>();
        }

        public int count;

        public String fileName;

        public List<DocConversionTaskData> tasks;
    }

    /**
     * Sends one task-info request with an empty body and a fresh 32-character request ID (a UUID
     * with its dashes removed). On success it syncs and, while batches remain, posts itself again
     * after the server's nextDuration seconds; a value of 0 or less falls back to 2, giving a 2000
     * ms delay. A null result or an error ends the chain by clearing loading.
     */
    private void queryTaskList() {
        com.alibaba.fastjson.JSONObject param = new com.alibaba.fastjson.JSONObject();
        String requestId = UUID.randomUUID().toString().replace("-", "");
        CameraRequestKt.requestInternal(DocConversionConstants.TASK_INFO, param, DocConversionQueryResult.class, new ResultCallback() {
            @Override
            public void onSuccess(Object data) {
                DocConversionQueryResult queryResult = (DocConversionQueryResult) data;
                if (queryResult != null && queryResult.getData() != null) {
                    if (queryResult.getData().getTaskInfoList() != null) {
                        queryResult.getData().getTaskInfoList().size();
                    }
                    List<DocConversionTaskData> taskInfoList = queryResult.getData().getTaskInfoList();
                    DocConversionManager.this.syncTasks(taskInfoList);
                    // Checked after syncTasks has pruned empty batches, so polling stops as soon
                    // as every batch has been resolved.
                    if (taskMap.isEmpty()) {
                        loading = false;
                    } else {
                        int interval = queryResult.getData().getNextDuration();
                        if (interval <= 0) {
                            interval = 2;
                        }
                        ThreadManager.postDelayed(() -> queryTaskList(), interval * 1000L);
                    }
                } else {
                    loading = false;
                }
            }

            @Override
            public void onError(int code, String msg) {
                loading = false;
            }
        }, requestId, true, false, 30000, null, true);
    }

    /**
     * Compares the local batches with the server's list of unfinished tasks under this object's
     * monitor, which addTask and reset also use. A missing or empty server list means every
     * remaining task finished. Otherwise a local task absent from the list counts as a success,
     * and one the server marks failed is reported with code -200 and its batch count is lowered.
     * Example: batch count 3 with tasks A, B, C and server list [B, C(failed)]: A succeeds
     * (pendingCount +1), C fails (count 2) and B waits; a later empty list finishes B, and the
     * emptied batch shows a bubble for 2 files.
     */
    private void syncTasks(List<DocConversionTaskData> taskInfoList) {
        synchronized (this) {
            int oldCount = pendingCount;
            if (taskInfoList == null || taskInfoList.isEmpty()) {
                //当前列表为空，则全部转换完成，所有任务都完成
                for (ConcurrentHashMap.Entry<String, PendingBatch> entry : taskMap.entrySet()) {
                    String key = entry.getKey();
                    PendingBatch list = entry.getValue();
                    if (list == null) {
                        continue;
                    }
                    // Every remaining task in the batch is counted and reported as a success with
                    // code 0, then the batch is emptied.
                    pendingCount += list.tasks.size();
                    if (list.tasks != null) {
                        for (int i = list.tasks.size() - 1; i >= 0; i--) {
                            DocConversionTaskData dto = list.tasks.get(i);
                            try {
                                DocConversionStats.reportFinishAsync(dto.sessiondId, dto.fileUri, dto.source, true, 0, "", dto.taskId);
                            } catch (Exception ignored) {}
                        }
                    }
                    list.tasks.clear();
                }
            } else {
                //当前列表中不存在的任务，加入等待计数中
                for (ConcurrentHashMap.Entry<String, PendingBatch> entry : taskMap.entrySet()) {
                    String key = entry.getKey();
                    PendingBatch list = entry.getValue();
                    if (list == null) {
                        continue;
                    }
                    if (list.tasks != null) {
                        // Walks backwards so that removing index i does not shift tasks not yet
                        // visited.
                        for (int i = list.tasks.size() - 1; i >= 0; i--) {
                            DocConversionTaskData dto = list.tasks.get(i);
                            // Matching uses DocConversionTaskData.equals against the server's
                            // copies.
                            if (!taskInfoList.contains(dto)) {
                                //不在查到的任务列表中，认为成功
                                pendingCount++;
                                try {
                                    DocConversionStats.reportFinishAsync(dto.sessiondId, dto.fileUri, dto.source, true, 0, "", dto.taskId);
                                } catch (Exception ignored) {}
                                list.tasks.remove(i);
                            } else {
                                int index = taskInfoList.indexOf(dto);
                                if (index != -1) {
                                    DocConversionTaskData queryDto = taskInfoList.get(index);
                                    if (queryDto.failed) {
                                        try {
                                            DocConversionStats.reportFinishAsync(dto.sessiondId, dto.fileUri, dto.source, false, -200, queryDto.message, dto.taskId);
                                        } catch (Exception ignored) {}
                                        list.tasks.remove(i);
                                        // Lowering count keeps failed files out of the number
                                        // shown in the completion bubble; successes leave count
                                        // unchanged.
                                        list.count--;
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // Drops null batches and every batch with no tasks left. A batch whose count is still
            // above 0 gets one completion bubble first, so a batch in which every task failed or
            // was removed gets none.
            Iterator<Map.Entry<String, PendingBatch>> it = taskMap.entrySet().iterator();
            while (it.hasNext()) {
                //将列表中无任务的，count计数满足的移除
                Map.Entry<String, PendingBatch> entry = it.next();
                String batchId = entry.getKey();
                PendingBatch batch = entry.getValue();
                if (batch == null) {
                    it.remove();
                    continue;
                }
                if (batch.tasks == null || batch.tasks.isEmpty()) {
                    if (batch.count > 0) {
                        showFinishBubble(batch);
                    }
                    it.remove();
                }
            }
            // Only a change in the finished total triggers the JS events and the notification,
            // plus, unless the login state is UNLOGGED, a red dot showing the new total.
            if (pendingCount != oldCount) {
                //有变化通知更新

                //广播资产新增完成
                com.uc.base.jssdk.JsSdkManager.getInstance().dispatchEvent("EVT_Global_Add_Asset_Finish", new JSONObject());

                //广播文档转换变化
                com.uc.base.jssdk.JsSdkManager.getInstance().dispatchEvent("UCEVT_Global_ConvertDocChange", new JSONObject());

                EventCenter.getInstance().sendNotification(NotificationIds.DOC_CONVERSION_CHANGED);

                if (CameraAccountManager.LoginState.UNLOGGED != CameraAccountManager.getInstance().getLoginState()) {
                    showRedDot(pendingCount, true);
                }
            }
        }
    }

    /**
     * Publishes red-dot state through StudyState with code 1 and the count as the message; the
     * listener's three callbacks forward that same count to DocConversionStats red-dot reports.
     */
    private void showRedDot(int convertCount, boolean enable) {
        StudyState.StudyStateInfo info = new StudyState.StudyStateInfo();
        info.enabled = enable;
        int unsetValue = ShareExportConstants.unsetValue;
        info.code = 1;
        info.message = String.valueOf(convertCount);
        info.listener = new StudyState.StudyStateInfo.StateListener() {
            @Override
            public void onShow() {
                DocConversionStats.reportRedDotClick(convertCount);
            }

            @Override
            public void onStateChanged(boolean enable) {
                DocConversionStats.reportRedDotShow(convertCount, enable);
            }

            @Override
            public void onHide() {
                DocConversionStats.reportRedDotHide(convertCount);
            }
        };
        StudyState.getInstance().getStateInfo().postEvent(info);
    }

    /**
     * Queues a completion pop-up for a finished batch, skipped when the login state is UNLOGGED.
     * When count is 1 or less, the text is the file name plus the single-file finish string.
     * Otherwise it is the file name, the prefix string, the count and the suffix string, e.g.
     * count 3 puts "3" between prefix and suffix. Tapping clears the current pop request, opens
     * the page with HOME_BUBBLE and reports a click; release clears it and reports a quit. The
     * show stat is sent as soon as the request is enqueued.
     */
    private void showFinishBubble(PendingBatch batch) {
        if (CameraAccountManager.LoginState.UNLOGGED == CameraAccountManager.getInstance().getLoginState()) {
            //未登录不显示气泡
            return;
        }
        PopRequest request = new PopRequest();
        request.tag = "doc_conversion";
        request.viewType = PopRequest.ViewType.DOC_CONVERSION_TOAST;
        request.priority = 10;
        PendingCallback pendingCallback = new PendingCallback();
        pendingCallback.method = batch.count <= 1 ? batch.fileName + ResourceUtil.getString(R.string.sk_doc_conversion_convert_finish) : batch.fileName + ResourceUtil.getString(R.string.sk_doc_conversion_mult_convert_prefix) + batch.count + ResourceUtil.getString(R.string.sk_doc_conversion_mult_convert_suffix);
        pendingCallback.payload = ResourceUtil.getString(R.string.sk_doc_conversion_check);
        pendingCallback.callback = new LifecycleListener() {
            @Override
            public void onReady() {
                PopManager.getInstance().getCurrentRequest().setValue(null);
                SelviDorPresenter.openPage(DocConversionConstants.HOME_BUBBLE);
                DocConversionStats.reportBubbleClick(batch.count);
            }

            @Override
            public void onRelease() {
                PopManager.getInstance().getCurrentRequest().setValue(null);
                DocConversionStats.reportBubbleQuit(batch.count);
            }
        };
        request.data = pendingCallback;
        PopManager.getInstance().enqueue(request);
        DocConversionStats.reportBubbleShow(batch.count);
    }

    /**
     * The token is ignored; InstanceHolder passes null.
     */
    DocConversionManager(ManagerToken token) {

    }

    /**
     * Adds a task to batch id, creating the batch on first use; count rises by one per call, even
     * for a repeated task. Polling does not begin here, so callers follow with start.
     */
    public synchronized void addTask(String id, @NonNull DocConversionTaskData taskData) {
        PendingBatch batch = taskMap.get(id);
        if (batch == null) {
            batch = new PendingBatch();
            taskMap.put(id, batch);
        }
        batch.count++;
        if (TextUtils.isEmpty(batch.fileName)) {
            batch.fileName = taskData.fileName;
        }
        batch.tasks.add(taskData);
    }

    /**
     * Clears the finished total and hides the red dot; batches being polled are left as they are.
     */
    public synchronized void reset() {
        pendingCount = 0;
        showRedDot(0, false);
    }

    public int getPendingCount() {
        return pendingCount;
    }

    /**
     * Removes only the first task that matches the id and lowers that batch's count by one.
     */
    private void removeTaskById(String taskId) {
        // A null or empty ID removes nothing.
        if (TextUtils.isEmpty(taskId)) {
            return;
        }
        // Batches are searched in the map's iteration order, and each batch from its end. The
        // removed task sends no finish stat and leaves pendingCount unchanged; an emptied batch is
        // dropped at the next syncTasks, with a bubble if its count is still positive.
        for (ConcurrentHashMap.Entry<String, PendingBatch> entry : taskMap.entrySet()) {
            String key = entry.getKey();
            PendingBatch list = entry.getValue();
            if (list == null) {
                continue;
            }
            if (list.tasks != null) {
                for (int i = list.tasks.size() - 1; i >= 0; i--) {
                    DocConversionTaskData dto = list.tasks.get(i);
                    if (taskId.equals(dto.taskId)) {
                        list.tasks.remove(i);
                        list.count--;
                        return;
                    }
                }
            }
        }
    }

    /**
     * Reads "taskId" from the JSON and removes that task; a missing key yields null, which removes
     * nothing.
     */
    public void removeTask(@NonNull com.alibaba.fastjson.JSONObject jsonObject) {
        String id = jsonObject.getString("taskId");
        removeTaskById(id);
    }

    //移除旧任务，并以新任务ID单独加入一批
    public void replaceTask(@NonNull com.alibaba.fastjson.JSONObject jsonObject) {
        String fileName = jsonObject.getString("fileName");
        String taskId = jsonObject.getString("oldTaskId");
        String newTaskId = jsonObject.getString("newTaskId");
        // Without both IDs nothing changes, not even removal of the old task.
        if (TextUtils.isEmpty(taskId) || TextUtils.isEmpty(newTaskId)) {
            return;
        }
        removeTaskById(taskId);
        PendingBatch pendingBatch = new PendingBatch();
        pendingBatch.count = 1;
        DocConversionTaskData taskData = new DocConversionTaskData();
        taskData.taskId = newTaskId;
        taskData.fileName = fileName;
        pendingBatch.tasks.add(taskData);
        pendingBatch.fileName = fileName;
        // A random UUID key keeps this single-task batch apart from addTask batches, and its count
        // of 1 selects the single-file bubble text. The new task has only taskId and fileName set,
        // so its later finish stat carries null session, URI and source.
        String id = UUID.randomUUID().toString();
        taskMap.put(id, pendingBatch);
    }

    /**
     * Starts the poll chain unless one is already running; the first query is sent immediately.
     */
    public void start() {
        if (loading) {
            return;
        }
        loading = true;
        queryTaskList();
    }
}
