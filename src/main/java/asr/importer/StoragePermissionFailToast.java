/*
 * Runnable showing a toast that storage permission was denied, so the import cannot go on.
 */
package asr.importer;

import com.alrivik.ui.toast.ToastManager;

public final class StoragePermissionFailToast implements Runnable {
    @Override
    public final void run() {
        ToastManager.getInstance()
                .showToast("获取存储权限失败，无法导入", 1);
    }
}
