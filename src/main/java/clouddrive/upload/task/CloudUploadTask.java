/*
 * Tracks a cloud-drive upload task's pause state and reacts to network and scene-permission
 * changes. While paused is set, either change rereads CloudDriveUploadManager's upload status and
 * queues a listener with UploadServiceManager.runWhenConnected. When the service is ready, that
 * listener calls pauseTask, resumeTask or completeTask with the service's IFileUploadManager
 * through ThreadManager.execute. stop() queues completion, clears paused and removes the session.
 */
package clouddrive.upload.task;

import android.os.Looper;
import android.text.TextUtils;

import com.uc.framework.fileupdown.upload.IFileUploadManager;
import com.alrivik.feature.clouddrive.backup.model.Task;
import com.alrivik.feature.clouddrive.upload.CloudDriveUploadManager;
import com.alrivik.feature.clouddrive.upload.UploadServiceManager;
import com.ucweb.common.util.thread.ThreadManager;

public class CloudUploadTask {
    /**
     * This is volatile because pauseTask sets it on a ThreadManager.execute thread, and other
     * threads read it in the change callbacks and clear it in stop.
     */
    private volatile boolean paused;

    /**
     * cancelTask and the pause-code dispatch sit in their own try block, so a failure there still
     * lets cancelUpload run. All exceptions here are swallowed.
     */
    public static void completeTask(CloudUploadTask cloudUploadTask, IFileUploadManager iFileUploadManager) {
        try {
            CloudDriveUploadManager uploadManager = CloudDriveUploadManager.getInstance();
            int status = uploadManager.getUploadStatus();
            try {
                iFileUploadManager.cancelTask(null);
                cloudUploadTask.dispatchPauseCode(status);
            } catch (Exception e) {
                e.getMessage();
            }
            iFileUploadManager.cancelUpload(null);
        } catch (Throwable th) {
            th.getMessage();
        }
    }

    /**
     * status is the value TaskPauseListener captured, not a fresh read, so the pause code reflects
     * the state that triggered the pause.
     */
    public static void pauseTask(CloudUploadTask cloudUploadTask, IFileUploadManager iFileUploadManager, int status) {
        if (!TextUtils.isEmpty(null) && !cloudUploadTask.paused) {
            try {
                iFileUploadManager.startUpload("CLOUD_DRIVE", null, 0, null);
                cloudUploadTask.paused = true;
            } catch (Throwable th) {
                th.getMessage();
            }
        }
        try {
            iFileUploadManager.cancelTask(null);
            cloudUploadTask.dispatchPauseCode(status);
        } catch (Exception e) {
            e.getMessage();
        }
    }

    public static void resumeTask(CloudUploadTask cloudUploadTask, IFileUploadManager iFileUploadManager) {
        try {
            iFileUploadManager.setPaused(null, false);
            if (Looper.getMainLooper() == Looper.myLooper()) {
                throw null;
            }
            ThreadManager.post(2, () -> dispatchResumed(cloudUploadTask, true));
        } catch (Exception e) {
            e.getMessage();
        }
    }

    public static void dispatchResumed(CloudUploadTask cloudUploadTask, boolean z) {
        if (Looper.getMainLooper() == Looper.myLooper()) {
            throw null;
        }
        ThreadManager.post(2, () -> dispatchResumed(cloudUploadTask, z));
    }

    private void updatePauseState() {
        int status = CloudDriveUploadManager.getInstance().getUploadStatus();
        // A status of -1 routes to TaskFailListener, which resumes. Any other status routes to
        // TaskPauseListener, which carries that status.
        if (status != -1) {
            if (!TextUtils.isEmpty(null)) {
                UploadServiceManager.getInstance().runWhenConnected(new TaskPauseListener(this, status));
            }
        } else if (!TextUtils.isEmpty(null)) {
            UploadServiceManager.getInstance().runWhenConnected(new TaskFailListener(this));
        }
    }

    // Resolves the pause code for the status on the main thread.
    private void dispatchPauseCode(int status) {
        if (Looper.getMainLooper() == Looper.myLooper()) {
            // Status 3 maps to NoScenePermission, 1 to NoNetwork and 2 to MobileNetwork; other
            // statuses select no code.
            if (status != 3) {
                if (status != 1) {
                    if (status == 2) {
                        Task.PauseCode.MobileNetwork.code();
                    }
                } else {
                    Task.PauseCode.NoNetwork.code();
                }
            } else {
                Task.PauseCode.NoScenePermission.code();
            }
            throw null;
        }
        // Off the main looper, the method re-posts itself to ThreadManager queue 2 with the same
        // status.
        ThreadManager.post(2, () -> dispatchPauseCode(status));
    }

    /**
     * Does nothing unless the task is paused; the boolean argument is not read.
     */
    public void onNetworkChanged(boolean z) {
        if (!this.paused) {
            return;
        }
        updatePauseState();
    }

    public void onScenePermissionChanged(boolean z) {
        if (!this.paused) {
            return;
        }
        updatePauseState();
    }

    public void stop() {
        if (!TextUtils.isEmpty(null)) {
            UploadServiceManager.getInstance().runWhenConnected(new TaskCompleteListener(this));
        }
        // Clearing paused stops later network or permission changes from triggering
        // updatePauseState.
        this.paused = false;
        CloudDriveUploadManager.getInstance().removeSession(null);
    }
}
