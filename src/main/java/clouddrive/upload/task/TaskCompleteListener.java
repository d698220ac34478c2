/*
 * Ties upload-service readiness to completion. Once the service connects, completeTask runs
 * through ThreadManager.execute with the task and the service's IFileUploadManager, cancelling the
 * task and the upload off the calling thread.
 */
package clouddrive.upload.task;

import com.uc.framework.fileupdown.upload.IFileUploadManager;
import com.alrivik.feature.clouddrive.upload.UploadServiceManager;
import com.ucweb.common.util.thread.ThreadManager;

public final class TaskCompleteListener implements UploadServiceManager.ServiceReadyCallback {
    public final CloudUploadTask task;

    public TaskCompleteListener(CloudUploadTask cloudUploadTask) {
        this.task = cloudUploadTask;
    }

    @Override
    public final void onServiceReady(IFileUploadManager iFileUploadManager) {
        CloudUploadTask cloudUploadTask = this.task;
        ThreadManager.execute(() -> CloudUploadTask.completeTask(cloudUploadTask, iFileUploadManager));
    }
}
