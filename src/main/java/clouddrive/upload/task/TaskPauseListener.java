/*
 * Captures a task and the upload status read when the pause was decided. Once the upload service
 * is ready, it runs pauseTask with both through ThreadManager.execute, so the pause code follows
 * that captured status rather than a later one.
 */
package clouddrive.upload.task;

import com.uc.framework.fileupdown.upload.IFileUploadManager;
import com.alrivik.feature.clouddrive.upload.UploadServiceManager;
import com.ucweb.common.util.thread.ThreadManager;

public final class TaskPauseListener implements UploadServiceManager.ServiceReadyCallback {
    public final CloudUploadTask task;
    public final int status;

    public TaskPauseListener(CloudUploadTask cloudUploadTask, int i) {
        task = cloudUploadTask;
        status = i;
    }

    @Override
    public final void onServiceReady(IFileUploadManager iFileUploadManager) {
        CloudUploadTask cloudUploadTask = task;
        int i = status;
        ThreadManager.execute(() -> CloudUploadTask.pauseTask(cloudUploadTask, iFileUploadManager, i));
    }
}
