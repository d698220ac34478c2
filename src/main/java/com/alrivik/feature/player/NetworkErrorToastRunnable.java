/*
 * Shows a fixed Chinese toast message through the shared ToastManager instance each time it runs.
 */
package com.alrivik.feature.player;

import com.alrivik.ui.toast.ToastManager;

public final class NetworkErrorToastRunnable implements Runnable {
    @Override
    public final void run() {
        ToastManager.getInstance().showToast("网络异常，请稍后重试", 0);
    }
}
