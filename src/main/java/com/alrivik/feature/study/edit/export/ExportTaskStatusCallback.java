/*
 * Handles one reply from a task-status poll and decides whether to poll again, succeed or fail. An
 * unfinished task, or a reply with no body or data, schedules another queryTaskStatus after
 * intervalMs with one fewer retry. When that reply still arrives with retriesLeft at 0, the export
 * fails with 120. A completed task succeeds only if its multiData is non-empty; otherwise it fails
 * with 121. Request errors go to the final callback with their code unchanged.
 */
package com.alrivik.feature.study.edit.export;

import com.uc.sdk.ulog.ULog;
import com.alrivik.feature.selsara.api.ResultCallback;
import com.alrivik.feature.study.shareexport.model.CommonExportResponseData;
import com.ucweb.common.util.thread.ThreadManager;

class ExportTaskStatusCallback implements ResultCallback<CommonExportResponseData> {
    final int retriesLeft;
    final long intervalMs;
    final ResultCallback callback;
    final String taskId;

    ExportTaskStatusCallback(int retriesLeft, String taskId, ResultCallback resultCallback, long intervalMs) {
        this.retriesLeft = retriesLeft;
        this.taskId = taskId;
        this.callback = resultCallback;
        this.intervalMs = intervalMs;
    }

    @Override
    public void onSuccess(CommonExportResponseData data) {
        CommonExportResponseData responseData = (CommonExportResponseData) data;
        // A null body or null data is retried like an unfinished task, then fails with error 120.
        if (responseData != null && responseData.getData() != null) {
            boolean isCompleted = responseData.getData().isCompleted();
            ResultCallback callback = this.callback;
            if (!isCompleted) {
                if (retriesLeft > 0) {
                    // The lambda captures retriesLeft - 1, so with 60 retries and 3000 ms, polling
                    // stops after the reply that arrives with retriesLeft 0. That is roughly three
                    // minutes of waiting before error 120.
                    ThreadManager.executeDelayed(() -> PaperLocalExportManager.queryTaskStatus(taskId, callback, intervalMs, retriesLeft - 1), intervalMs);
                } else {
                    callback.onError(120, "query task status too much time");
                }
            } else {
                ULog.i("oss_export", "Task complete, task id is " + taskId);
                // A finished task with no multiData or an empty one counts as a failed export, not
                // a success with nothing in it.
                if (responseData.getData().getMultiData() == null || responseData.getData().getMultiData().isEmpty()) {
                    callback.onError(121, "completed but failed");
                } else {
                    callback.onSuccess(responseData);
                }
            }
        } else if (retriesLeft > 0) {
            ThreadManager.executeDelayed(() -> PaperLocalExportManager.queryTaskStatus(taskId, this.callback, intervalMs, retriesLeft - 1), intervalMs);
        } else {
            this.callback.onError(120, "query task status too much time");
        }
    }

    @Override
    public void onError(int errorCode, String errMsg) {
        // The code is passed through unchanged, unlike AsyncExportTaskCallback, which maps
        // start-request errors to 119.
        this.callback.onError(errorCode, errMsg);
    }
}
