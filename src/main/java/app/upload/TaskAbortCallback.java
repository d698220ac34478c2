/*
 * Logs the outcome of aborting one upload task, with the task id given at construction placed
 * before the result flag and the two info values.
 */
package app.upload;

import com.uc.sdk.ulog.ULog;

import app.upload.support.UploadListener;

/**
 * Logs the abort result of deleting a single upload task.
 */
public final class TaskAbortCallback implements UploadListener.UploadRecordsCallback {
    public final String taskId;

    public TaskAbortCallback(String taskId) {
        this.taskId = taskId;
    }

    @Override
    public void onResult(boolean success, int info1, String info2) {
        ULog.i("FileUploadSession", "deleteTask onAbort: " + taskId + "," + success + "," + info1 + "," + info2);
    }
}
