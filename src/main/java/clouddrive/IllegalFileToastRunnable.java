/*
 * Shows a fixed toast with duration 2000 saying the file breaks content rules and can't be
 * downloaded.
 */
package clouddrive;

import com.alrivik.ui.toast.ToastManager;

public final class IllegalFileToastRunnable implements Runnable {

    public final void run() {
        String message = "文件涉及违规信息，无法下载";
        ToastManager.getInstance().showToast(message, 2000);

    }
}
