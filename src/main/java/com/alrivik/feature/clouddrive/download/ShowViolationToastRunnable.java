/*
 * Shows a fixed toast saying the file involves prohibited content and cannot be downloaded.
 */
package com.alrivik.feature.clouddrive.download;

import com.alrivik.ui.toast.ToastManager;

public final class ShowViolationToastRunnable implements Runnable {
    @Override
    public final void run() {
        ToastManager.getInstance().showToast("文件涉及违规信息，无法下载", 2000);
    }
}
