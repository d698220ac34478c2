/*
 * Runnable that shows a file-does-not-exist toast through ToastManager when run.
 */
package asr.importer;

import com.alrivik.ui.toast.ToastManager;

public final class FileMissingToast implements Runnable {
    @Override
    public final void run() {
        ToastManager.getInstance().showToast("文件不存在", 1);
    }
}
