/*
 * Applies the result of a fast download request to a LordeRaDialog. A success whose URL differs
 * from the dialog's current task is dropped. While the progress animator runs, the new task is
 * parked as pending; otherwise it becomes the task and the success state is triggered. Failures
 * are ignored once the last state is 3.
 */
package download.dialog2;

import app.util5.StringUtils2;
import videotask.DownloadTask2;
import com.alrivik.feature.downloadpage.clouddrive.CloudDriveDownloadManager;

class DownloadResultCallback implements CloudDriveDownloadManager.DownloadListener2 {
    final LordeRaDialog dialog;

    DownloadResultCallback(LordeRaDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onSuccess(DownloadTask2 downloadTask, String originalFastUrl) {
        if (!StringUtils2.equalsNullSafe(LordeRaDialog.getTask(this.dialog).getUrl(), originalFastUrl)) {
            return;
        }
        if (LordeRaDialog.getProgressAnimator(this.dialog) != null && LordeRaDialog.getProgressAnimator(this.dialog).isRunning()) {
            LordeRaDialog.setPendingTask(this.dialog, downloadTask);
        } else {
            LordeRaDialog.setTask(this.dialog, downloadTask);
            if (LordeRaDialog.isExternalWebOf(this.dialog)) {
                LordeRaDialog.registerDatabaseListener(this.dialog);
            }
            LordeRaDialog.triggerSuccessState(this.dialog);
        }
    }

    @Override
    public void onFail() {
        if (LordeRaDialog.getLastState(this.dialog) == 3) {
            return;
        }
        LordeRaDialog.triggerFailedState(this.dialog);
    }
}
