/*
 * Shows a toast saying the file does not exist, with duration argument 1.
 */
package app.clouddrive.backup;

import com.alrivik.ui.toast.ToastManager;

public final class FileNotExistToast implements Runnable {
    @Override
    public final void run() {
        ToastManager.getInstance().showToast("文件不存在", 1);
    }
}
