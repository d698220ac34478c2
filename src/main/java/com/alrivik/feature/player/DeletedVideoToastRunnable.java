/*
 * Shows a fixed Chinese toast message through the shared ToastManager instance each time it runs.
 */
package com.alrivik.feature.player;

import com.alrivik.ui.toast.ToastManager;

public final class DeletedVideoToastRunnable implements Runnable {
    @Override
    public final void run() {
        ToastManager.getInstance().showToast("该视频已从网盘删除，无法提供AI服务", 0);
    }
}
