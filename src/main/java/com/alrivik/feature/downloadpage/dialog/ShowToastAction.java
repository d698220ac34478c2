package com.alrivik.feature.downloadpage.dialog;

import com.alrivik.ui.toast.ToastManager;

/**
 * Posted by DownloadConfirmDialog when the save-to-cloud download succeeds (the failure path
 * posts TransferFailedUpdater instead): tells the user the file was saved.
 */
final class ShowToastAction implements Runnable {

    @Override
    public void run() {
        ToastManager.getInstance().showToast("转存成功", 0);
    }
}
