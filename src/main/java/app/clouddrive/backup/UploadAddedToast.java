/*
 * Shows a clickable toast saying the upload task was added; its view action runs
 * OpenCloudDriveClick.
 */
package app.clouddrive.backup;

import com.alrivik.ui.toast.ToastManager;

public final class UploadAddedToast implements Runnable {
    @Override
    public final void run() {
        ToastManager instance = ToastManager.getInstance();
        instance.showClickableToast("上传任务已添加", "去查看", 1, new OpenCloudDriveClick());
    }
}
