/*
 * Ties upload-service readiness to recovery for a task whose upload status read -1. Once the
 * service connects, resumeTask runs through ThreadManager.execute with the task and the service's
 * IFileUploadManager.
 */
package clouddrive.upload.task;

import com.uc.framework.fileupdown.upload.IFileUploadManager;
import com.alrivik.feature.clouddrive.upload.UploadServiceManager;
import com.ucweb.common.util.thread.ThreadManager;

public final class TaskFailListener implements UploadServiceManager.ServiceReadyCallback {
    public final CloudUploadTask task;

    public TaskFailListener(CloudUploadTask cloudUploadTask) {
        this.task = cloudUploadTask;
    }

    @Override
    public final void onServiceReady(IFileUploadManager iFileUploadManager) {
        CloudUploadTask cloudUploadTask = this.task;
        ThreadManager.execute(() -> CloudUploadTask.resumeTask(cloudUploadTask, iFileUploadManager));
    }
}
